/*
 * Runs a background update task as soon as the screen is built, then reacts to the task's
 * ServiceResponse in withAction by showing a dialog chosen by the response type string. A
 * "Success" type shows a confirmation and then disconnects the printer. Every other type offers
 * Exit or Retry: Retry starts a new task thread through startUpdate, and any other choice goes to
 * ExitProcessor.exit. buildScreen and onProgress do nothing here.
 */
package za.co.belvira.banking.mobile.screens;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.output.PrinterDisconnector;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.task.AsyncResultTask;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Update device form
 */
public final class DeviceUpdateScreen extends BaseScreen implements TaskListener {
    private static final String TAG = DeviceUpdateScreen.class.getSimpleName();
    
    @Override
    public Map getParams() {
        // Returns whatever getState returns, and getState in this class returns null.
        return getState();
    }
    
    public DeviceUpdateScreen() {
        // Constructing the screen is enough to start the update task; nothing else has to call
        // startUpdate first.
        startUpdate();
    }
    
    public void startUpdate() {
        // The screen is handed to the task as its TaskListener.
        final AsyncResultTask resultTask = new AsyncResultTask(this);
        
        // Start the thread
        Thread t = new Thread(resultTask);
        // Each call starts a new thread, so every Retry in withAction runs a separate task rather
        // than reusing the previous one.
        t.start();
        
    }
    
    @Override
    public void onStart() {
        ProgressOverlay.getInstance().dismiss();
    }
    
    @Override
    public void buildScreen(final boolean threaded) {
    }
    
    @Override
    public void withAction(ServiceResponse serviceResponse) {
        // The response type string alone decides which dialog is shown below; the content of the
        // response is not read.
        Log2.trace("UpdateDeviceAction: ", serviceResponse.getType());
        ProgressOverlay.getInstance().hide();
        if(serviceResponse.getType()
                          .equals("Success")) {
            
            NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.confirm")
                    , LanguageMessages.translate("mobile.bundleDownloadSuccess")
                    , NotificationDialog.ButtonType.DONE_BUTTON
                    , false
                    , null);
            dialog.showDialog();
            
            // The printer is disconnected only on success, and only after the dialog has been
            // shown.
            PrinterDisconnector.disconnectPrinter();
        }else if(serviceResponse.getType().equals("Connection Failure")){
            NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.failedToConnect")
                    , LanguageMessages.translate("mobile.connectionFailure")
                    , NotificationDialog.ButtonType.EXIT_RETRY_BUTTON
                    , false
                    , null);
            dialog.showDialog();
            // The choice is read right after showDialog: RETRY restarts the update, and any other
            // result ends the application.
            if(dialog.getResult().equals(NotificationDialog.DialogResult.RETRY))
                        DeviceUpdateScreen.this.startUpdate();
            else
                        ExitProcessor.exit();
        } else if(serviceResponse.getType().equals("Partial Success")){
            // Partial success uses the confirmation title but the download failure message.
            NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.confirm")
                    , LanguageMessages.translate("mobile.bundleDownloadFailure")
                    , NotificationDialog.ButtonType.EXIT_RETRY_BUTTON
                    , false
                    , null);
            dialog.showDialog();
            if(dialog.getResult().equals(NotificationDialog.DialogResult.RETRY))
                        DeviceUpdateScreen.this.startUpdate();
            else
                        ExitProcessor.exit();
        } else {
            // Any type not matched above, such as "Error", lands here.
            NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.error")
                    , LanguageMessages.translate("mobile.bundleDownloadFailure")
                    , NotificationDialog.ButtonType.EXIT_RETRY_BUTTON
                    , false
                    , null);
            dialog.showDialog();
            if(dialog.getResult().equals(NotificationDialog.DialogResult.RETRY))
                        DeviceUpdateScreen.this.startUpdate();
            else
                        ExitProcessor.exit();
        }
        
    }
    
    @Override
    public void onProgress(ServiceResponse serviceResponse , float timing) {
    }
    
    
    public HashMap getState() {
        return null;
    }
}
