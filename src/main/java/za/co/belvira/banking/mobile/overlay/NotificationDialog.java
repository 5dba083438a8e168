package za.co.belvira.banking.mobile.overlay;

import com.codename1.ui.Label;
import com.codename1.ui.TextArea;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Font;

import java.util.ArrayList;

import za.co.belvira.banking.mobile.model.DialogButton;
import za.co.belvira.banking.mobile.core.ActionDispatcher;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Stepper;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Dialog showing one block of text with a title. Its buttons come either from a fixed ButtonType
 * set or from caller supplied DialogButton definitions. The chosen button is kept in result for
 * the caller to read.
 */
public class NotificationDialog extends Dialog {

    private static final String TAG = NotificationDialog.class.getSimpleName();

    /**
     * Timeout value passed when the dialog has neither fixed nor custom buttons, so it cannot stay
     * open without a way to close it.
     */
    private final int MAX_LENGTH = 1500;
    /**
     * Lower bound applied to the height of every fixed button bar.
     */
    private final int MIN_HEIGHT = 50;

    private boolean fullScreen;
    private boolean localized;
    private DialogResult result;
    private ButtonType buttonType;
    private ArrayList<DialogButton> items;

    /**
     * Creates a new instance filled with the given text. the {@link ButtonType} indicates which buttons will
     * automatically be added to the dialog: <br>{@link ButtonType#NO_BUTTONS}: the given dialog buttons are added <br>{@link
     * ButtonType#YES_NO_BUTTONS}: only adds a Yes button and a No button <br>{@link ButtonType#SUBMIT_BUTTON}: only
     * adds a Submit button <br>{@link ButtonType#YES_NO_CANCEL_BUTTONS}: adds a Yes button 
     * and a No button and a Cancel button <br>{@link ButtonType#EXIT_RETRY_BUTTON}: only adds an Exit button 
     * and a Retry button <br>{@link ButtonType#EXIT_CANCEL_BUTTONS}: only adds an Exit button and a Cancel button 
     *
     * @param title the dialog title
     * @param text the dialog text
     * @param buttonType the dialog buttons
     * @param localized the flag indicating if the button labels are translated
     * @param fullScreen flag indicating if the text fills the entire screen
     * @param dialogButtons any button definitions that will be inserted into the dialog
     */
    public NotificationDialog(String title,
                               String text, 
                               ButtonType buttonType, 
                               boolean localized, 
                               boolean fullScreen,
                               ArrayList<DialogButton> dialogButtons) { 
        this.buttonType = buttonType;
        // Defaults to SUBMIT, so a dialog closed without any button press reports SUBMIT.
        this.result = DialogResult.SUBMIT;
        this.localized = localized;
        this.fullScreen = fullScreen;
        // May be null. It is used only when buttonType is NO_BUTTONS.
        this.items = dialogButtons;            // any items...

        buildLayout(title, text, dialogButtons);
    }


    public NotificationDialog(String title, 
                               String text, 
                               ButtonType buttonType, 
                               boolean fullScreen,
                               ArrayList<DialogButton> dialogButtons) { 
        // Button labels are translated by default.
        this(title, text, buttonType, true, fullScreen, dialogButtons);
    }

    /**
     * returns the result of this notification dialog
     *
     * @return the result, {@link DialogResult#SUBMIT} until a button has been selected
     */
    public DialogResult getResult() {
        return result;
    }

    /**
     * builds up the dialog title, content and buttons.
     *
     * @param title the dialog title
     * @param text the dialog text 
     * @param items the dialog items
     */
    private synchronized void buildLayout(String title, String text, ArrayList<DialogButton> items) {
        // create the main content, this the text that has to be shown in the dialog
        setLayout(new com.codename1.ui.layouts.BorderLayout());
        TextArea textArea = new TextArea(text, 1, 20) {
            // overwrite the method that calculates the size for the area the item can use
            // fill the entire screen
            @Override
            protected com.codename1.ui.geom.Dimension calcPreferredSize() {
                com.codename1.ui.geom.Dimension componentDimension = super.calcPreferredSize();
                if (fullScreen) {
                    // In full screen mode the whole display size replaces the size computed from
                    // the text, whatever the text length.
                    int entireHeight = Display.getInstance().getDisplayHeight();
                    int entireWidth = Display.getInstance().getDisplayWidth();
                    componentDimension = new com.codename1.ui.geom.Dimension(entireWidth, entireHeight);
                }
                return componentDimension;
            }
        };
        textArea.setGrowByContent(true);
        textArea.setSingleLineTextArea(false);
        textArea.setScrollVisible(true);
        textArea.setUIID("DialogBody");
        textArea.getStyle().setBgTransparency(1);
        textArea.getPressedStyle().setBgTransparency(1);
        textArea.setEditable(false);
        textArea.getSelectedStyle().setBgTransparency(1);
        textArea.setRowsGap(100);
        textArea.setFocusable(false);

        Log2.trace(
                TAG, 
                "TextArea rows: ", 
                textArea.getRows(), 
                " rows gap: ", 
                textArea.getRowsGap(), 
                " actual rows: ", 
                textArea.getActualRows(), 
                " lines: ", 
                textArea.getLines()
        );
        Log2.trace(
                TAG, 
                "TextArea columns: ", 
                textArea.getColumns(), 
                " texArea text length: ", 
                textArea.getText().length()
        );
        
        // Full screen mode applies the display size to the area a second time here, on top of the
        // override above.
        if (fullScreen) {

            int height = Display.getInstance().getDisplayHeight();
            int width = Display.getInstance().getDisplayWidth();        

            textArea.setHeight(height);

            textArea.setWidth(width);
            com.codename1.ui.geom.Dimension textAreaDimension 
                    = new com.codename1.ui.geom.Dimension(width, height);
            textArea.setPreferredSize(textAreaDimension);

        } else {
            // add 50 to the preferred width to compensate for the remaining size to be used.
            textArea.setHeight(textArea.getPreferredH());                              
            textArea.setWidth(textArea.getPreferredW() + 50); 
        }            

        addComponent("Center", textArea); 
        
        // Custom items are considered only for NO_BUTTONS. Any other type ignores the
        // dialogButtons list even when it is not null.
        if (!buttonType.equals(ButtonType.NO_BUTTONS)) {
            addButtons();
        } 
        else if (items != null) {  
            addItemButtons(items);           
        }
        
        focusScrolling = true;      
        getTitleComponent().setFocusable(false);
        getTitleComponent().setUIID("Title");
        getTitleComponent().getStyle().setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1"))); 

        getTitleComponent().setText(title);
        Font titleFont = Font.createSystemFont(
                getTitleStyle().getFont().getFace(), 1, 16);
        getTitleStyle().setFont(titleFont);

        // Same condition as the branches above: NO_BUTTONS with no custom items means the dialog
        // has no buttons at all.
        if (buttonType.equals(ButtonType.NO_BUTTONS) && items == null) {
            // maximum 1,5 seconds popup
            setTimeout(MAX_LENGTH);
        }
    }

    public void showDialog() {
        showPacked("Center", true);
    }

    public void show() {
        showDialog();
    }

    @Override
    protected com.codename1.ui.geom.Dimension calcPreferredSize() {
        return super.calcPreferredSize();
    }

    /**
     * logs the chosen option and closes this dialog
     */
    private void closeDialog() {

        Log2.trace(TAG, "closeDialogBox. selected button: ", result);

        dispose();      
    }

    /**
     * adds the buttons for the button type to the south of the dialog.
     */
    private void addButtons() {
        Log2.trace(TAG, "buttonType: ", buttonType);
        switch(buttonType) {
            case YES_NO_BUTTONS : {
                Container buttonBar = createButtonBar(
                        createYesButton(),
                        createNoButton()
                );
                addComponent("South", buttonBar);
                // After the bar is added, its height is raised to MIN_HEIGHT when it is lower. A
                // taller bar keeps its height.
                if (buttonBar.getPreferredH() < MIN_HEIGHT) {
                    buttonBar.setPreferredH(MIN_HEIGHT);
                } 
            } break;

            case SUBMIT_BUTTON : {
                Container buttonBar = createButtonBar(createSubmitButton());
                addComponent("South", buttonBar);
                if (buttonBar.getPreferredH() < MIN_HEIGHT) {
                    buttonBar.setPreferredH(MIN_HEIGHT);
                } 
            } break;
 
            case YES_NO_CANCEL_BUTTONS : {
                Container buttonBar = createButtonBar(
                        createYesButton(),
                        createNoButton(),
                        createCancelButton()
                );
                addComponent("South", buttonBar);
                if (buttonBar.getPreferredH() < MIN_HEIGHT) {
                    buttonBar.setPreferredH(MIN_HEIGHT);
                } 
            } break;

            // Holds a single blank label so the south area keeps a consistent appearance without
            // any button.
            case NO_BUTTONS : {
                Container buttonBar = new Container(
                        new com.codename1.ui.layouts.BoxLayout(2));
                buttonBar.addComponent(new Label(" "));
                addComponent("South", buttonBar);
            } break;

            case EXIT_RETRY_BUTTON : {
                Container buttonBar = createButtonBar(createExitButton(), createRetryButton());
                addComponent("South", buttonBar);
                if (buttonBar.getPreferredH() < MIN_HEIGHT) {
                    buttonBar.setPreferredH(MIN_HEIGHT);
                } 
            } break;

            case EXIT_CANCEL_BUTTONS : {
                Container buttonBar = createButtonBar(createExitButton(), createCancelButton());
                addComponent("South", buttonBar);
                if (buttonBar.getPreferredH() < MIN_HEIGHT) {
                    buttonBar.setPreferredH(MIN_HEIGHT);
                } 
            } break;

            case DONE_BUTTON: {
                Container buttonBar = createButtonBar(createDoneButton());

                    addComponent("South", buttonBar);
                    if (buttonBar.getPreferredH() < MIN_HEIGHT) {
                        buttonBar.setPreferredH(MIN_HEIGHT);
                    }
                } break;

            // Reached only if a ButtonType value has no case here. In that situation no south bar
            // is added.
            default: {
                Log2.warn(TAG, "Unknown notification dialog");
                // empty alternative, no buttons
            } break;
        }
    }

    private void addItemButtons(ArrayList<DialogButton> items) {  
        // With DIALOG_NO_INCLUDE set to "true", the grid gets one extra column for the No button
        // appended after the items. For example, 3 items give 4 columns.
        boolean addNoItem = Boolean.parseBoolean(Settings.INSTANCE.getString("DIALOG_NO_INCLUDE"));
        int itemCount = items.size();
        // An empty list with the setting off gives a grid of zero columns.
        Container buttonBar = createBar(addNoItem ? itemCount + 1: itemCount);  
        // add items from array list
        for (DialogButton item : items) {
            String token = item.getToken();
            String label = item.getLabel();
            StyledButton button = new StyledButton(0, label);
            // The token is stored on the button itself and read back on click, so each listener
            // dispatches its own item's token.
            button.putClientProperty("qs", token);
            button.addActionListener(new com.codename1.ui.events.ActionListener() {
                @Override
                public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                    ActionDispatcher.INSTANCE.dispatch((String) button.getClientProperty("qs"));
                    // The token is dispatched before the result is set and the dialog closes.
                    onCustomButton();
                }
            });
            buttonBar.addComponent(button);          
        }    

        // add a No button to the list  
        if (Boolean.parseBoolean(Settings.INSTANCE.getString("DIALOG_NO_INCLUDE"))) {
            StyledButton noButton = new StyledButton(1, "No");
            buttonBar.addComponent(noButton); 
            noButton.addActionListener(new com.codename1.ui.events.ActionListener() {
                @Override
                public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                    // The No button navigates to structure "1" and turns the stepper off. It does
                    // not set result or call closeDialog.
                    DynamicStructure dynamicStructure = new DynamicStructure("1");
                    MenuNavigator.INSTANCE.pushId("1", "");
                    Stepper.INSTANCE.setActive(false);
                    dynamicStructure.buildScreen(false);    
                }
            });      
        }

        addComponent("South", buttonBar);
    }

    /**
     * creates a container with a one-row grid layout and adds the given buttons to the container.
     *
     * @param buttons the buttons that will be displayed horizontally
     * @return the container with the buttons
     */
    private Container createButtonBar(
            StyledButton... buttons) {
        
        Container buttonBar = new Container();
        // A single row with one column per button. For example, Yes, No and Cancel give a 1x3
        // grid.
        buttonBar.setLayout(
                new com.codename1.ui.layouts.GridLayout(
                        1, buttons.length));
        for (StyledButton button : buttons) {
            buttonBar.addComponent(button);
        }
        return buttonBar;
    }

    /**
     * creates an empty container with a one-row grid layout of the given number of columns.
     *
     * @param buttons the number of buttons that will be displayed horizontally
     * @return the empty container
     */
    private Container createBar(
            int buttons) {
        Container buttonBar = new Container();
        buttonBar.setLayout(new com.codename1.ui.layouts.GridLayout(
                1, buttons));
        return buttonBar;
    }

    private StyledButton createYesButton() {
        StyledButton yesButton = new StyledButton(0, 
                this.localized ? LanguageMessages.translate("mobile.yes") : "Yes");
        yesButton.getSelectedStyle().setBgColor(4, false); 
        yesButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                onYes();
            }
        });
        return yesButton;
    }

    private StyledButton createNoButton() {
        StyledButton noButton = new StyledButton(1,
                this.localized ? LanguageMessages.translate("mobile.no") : "No"
        );
        noButton.getSelectedStyle().setBgColor(4, false); 
        noButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                onNo();
            }
        });
        return noButton;
    }

    private StyledButton createCancelButton() {
        StyledButton cancelButton = new StyledButton(2,
                this.localized ? LanguageMessages.translate("mobile.cancel") : "Cancel"
        );

        cancelButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                onCancel();
            }
        });
        return cancelButton;
    }

    private StyledButton createSubmitButton() {
        StyledButton submitButton = new StyledButton(0,
                this.localized ? LanguageMessages.translate("mobile.submit") : "Submit"
        );
        submitButton.getSelectedStyle().setBgColor(4, false); 
        submitButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                onSubmit();
            }
        });
        return submitButton;
    }

    private StyledButton createDoneButton() {
        StyledButton doneButton = new StyledButton(0,
                this.localized ? LanguageMessages.translate("mobile.done") : "Done"
        );
        doneButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                // Done reports SUBMIT, the same as the Submit button.
                onSubmit();
            }
        });
        return doneButton;
    }

    private StyledButton createExitButton() {
        StyledButton exitButton = new StyledButton(4,
                this.localized ? LanguageMessages.translate("mobile.exit") : "Exit"
        );
        exitButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                onExit();
            }
        });
        return exitButton;
    }

    private StyledButton createRetryButton() {
        StyledButton retryButton = new StyledButton(0,
                this.localized ? LanguageMessages.translate("mobile.retry") : "Retry"
        );
        retryButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                onRetry();
            }
        });
        return retryButton;
    }
    
    /**
     * sets the result to {@link DialogResult#YES} and closes the dialog
     */
    private void onYes() {
        result = DialogResult.YES;
        closeDialog();
    }

    /**
     * sets the result to {@link DialogResult#NO} and closes the dialog
     */
    private void onNo() {
        result = DialogResult.NO;
        closeDialog();
    }

    /**
     * sets the result to {@link DialogResult#CANCEL} and closes the dialog
     */
    private void onCancel() {
        result = DialogResult.CANCEL;
        closeDialog();
    }

    /**
     * sets the result to {@link DialogResult#SUBMIT} and closes the dialog
     */
    private void onSubmit() {
        result = DialogResult.SUBMIT;
        closeDialog();
    }

    private void onExit() {
        result = DialogResult.EXIT;
        closeDialog();
    }

    private void onRetry() {
        result = DialogResult.RETRY;
        closeDialog();
    }
    
    private void onCustomButton() {
        result = DialogResult.CUSTOM_BUTTON;
        closeDialog();
    }

    /**
     * the result of the dialog
     */
    public enum DialogResult {
        /**
         * The dialog code shown here never assigns DONE.
         */
        YES, NO, CANCEL, SUBMIT, DONE, EXIT, CUSTOM_BUTTON, RETRY
    }

    /**
     * the buttons that are added to the dialog
     */
    public enum ButtonType {
        YES_NO_CANCEL_BUTTONS, YES_NO_BUTTONS, SUBMIT_BUTTON, DONE_BUTTON, NO_BUTTONS, EXIT_RETRY_BUTTON, 
        EXIT_CANCEL_BUTTONS
    }

}
