/*
 * Mutable pair of a type label, such as Success, Error or Connection Failure as set by the
 * loaders, and an untyped content object.
 */
package za.co.belvira.banking.mobile.response.model;

public class ServiceResponse{
	
	private String type;
	private Object content;

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    public Object getContent(){
        return content;
    }

    public void setContent(Object content){
        this.content = content;
    }

    @Override
    public String toString(){
        return "Response{" + "type=" + type + ", content=" + content + '}';
    }

	
}
