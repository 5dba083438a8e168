/*
 * Contract each concrete printer meets: connect for a job, write text, report status, disconnect.
 */
package za.co.belvira.print.mobile.cn1.printer;

import android.app.Activity;
import android.content.Context;

public interface Printer {

    boolean connect(Context context, Activity activity, PrintJob job);
    
    boolean writeText(int callbackId, String text);
    
    int getStatus();

    void disconnect();
}
