package za.co.belvira.banking.mobile.overlay;

import com.codename1.ui.Label;
import com.codename1.ui.TextArea;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Font;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

/**
 * A dialog for showing messages to users.
 * "formatted" means that the text may contain style characters that control how each line looks:
 * the text is split on '|' into pairs of a style character and a line.
 *
 * The styling contains several different options, such as:
 *
 * 1) whether the text should be underlined or not
 * 2) Whether the text should be bold or not
 */
public class FormattedMessageDialog extends Dialog {

    /**
     * Dialog whose text may carry per-line style characters. Plain text is converted into the same
     * styled format, so both kinds of text go through one rendering path.
     */
    private static final String TAG = NotificationDialog.class.getSimpleName();

    private final int MAX_LENGTH = 1500;
    private final int MIN_HEIGHT = 50;

    private boolean fullScreen;
    private boolean localized;
    private FormattedMessageDialog.DialogResult result;
    private FormattedMessageDialog.ButtonType buttonType;

    /**
     * A cache of the styles each time so that they don't have to be re-calculated
     */
    private Map<Character, Font> styleCache = new HashMap<Character, Font>();

    public FormattedMessageDialog(
            String title, 
            String text, 
            FormattedMessageDialog.ButtonType buttonType, 
            boolean localized, 
            boolean fullScreen) {        

        this.buttonType = buttonType;
        // Defaults to SUBMIT, so a dialog closed without any button press reports SUBMIT.
        this.result = DialogResult.SUBMIT;
        this.localized = localized;
        this.fullScreen = fullScreen;
        buildLayout(title, text);
    }

    public FormattedMessageDialog(
            String title,
            String text,
            FormattedMessageDialog.ButtonType buttonType,
            boolean fullScreen) {        

        this(title, text, buttonType, true, fullScreen);
    }

   /**
     * builds up the dialog title, content and buttons.
     *
     * @param title the dialog title
     * @param text the dialog text
     */
    private synchronized void buildLayout(String title, String text) {
        // create the main content: plain text, or formatted
        setLayout(new com.codename1.ui.layouts.BorderLayout());
        Container content = createContent(text);
        if (fullScreen) {

            int height = Display.getInstance().getDisplayHeight();
            int width = Display.getInstance().getDisplayWidth();        

            content.setHeight(height);

            content.setWidth(width);
            com.codename1.ui.geom.Dimension contentDimension =
                    new com.codename1.ui.geom.Dimension(
                            width, height);
            content.setPreferredSize(contentDimension);

        } else {
            content.setHeight(content.getPreferredH());
            // When not full screen, the width is set to the full display width, not to the
            // preferred width.
            content.setWidth(Display.getInstance().getDisplayWidth());
        }
        content.setScrollVisible(true);
        content.setScrollableY(true);
        addComponent("Center", content);
        addButtons();

        focusScrolling = true;      
        getTitleComponent().setFocusable(false);
        getTitleComponent().setUIID("Title");
        getTitleComponent().getStyle().setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));

        getTitleComponent().setText(title);

        // Passes the value from MobileApp.getDisplayWidth() to the title component.
        getTitleComponent().setPreferredW(MobileApp.getDisplayWidth());

        Font titleFont = Font.createSystemFont(
                getTitleStyle().getFont().getFace(), 1, 16);
        getTitleStyle().setFont(titleFont);

        // The timeout applies to NO_BUTTONS only, because this dialog has no custom button items.
        if (buttonType.equals(ButtonType.NO_BUTTONS)) {
            // maximum 1,5 seconds popup
            setTimeout(MAX_LENGTH);
        }
    }

    private Container createContent(String text) {        
        final Container content;
        // Any '|' anywhere in the text switches to styled parsing. Plain text that happens to
        // contain '|' is therefore read as style/line pairs.
        if (isStyled(text)) {
            content = createStyledContent(text);
        } else {            
            // give each line of the plain text the default style, followed by an empty line
            final String[] split = StringUtils.split(text, "\n");
            StringBuilder builder = new StringBuilder();
            for (String line: split) {
                builder.append("n|");
                builder.append(line);
                builder.append("|C| |");
            }
            content = createStyledContent(builder.toString());   
        }
        return content;
    }

    /**
     * Create a wrapper container that holds one styled label per line.
     *
     * @param content the style characters and lines, separated by '|'
     * @return the container with the labels
     */
    private Container createStyledContent(String content) {
         Container labelWrapper = new Container(new com.codename1.ui.layouts.BoxLayout(2));
        String[] split = StringUtils.splitOnDelimiter(content, "|");
        // Tokens are read as (style, line) pairs at even indexes. For example, "U|Title|R|body"
        // gives the pairs U "Title" and R "body".
        for (int i = 0; i < split.length; i+=2) {
            String style = split[i];
            // A trailing style with no line after it is dropped instead of reading past the array.
            if (i+1 == split.length) {
                // end of an odd set
                continue;
            }
            String line = split[i+1];
            // Only the first character of the style token counts. An empty style token would make
            // charAt(0) throw.
            char styleChar = style.charAt(0);
            Log2.trace(TAG, "formatting for line: ", line,  " with style: ", styleChar);
            TextArea label = createLabel(styleChar, line);
            Font baseFont = getStyle(styleChar);
            // The line's style font, scaled by BaseScreen.DEFAULT_SCALE with the weight getStyle
            // gives it, is set on the label.
            Font scaledFont = baseFont.derive(baseFont.getPixelSize() * BaseScreen.DEFAULT_SCALE,
                    styleChar == 'D' ? 1 : (styleChar == 'U' || styleChar == 'u') ? 4 : 0);
            label.getStyle().setFont(scaledFont);

            Container bar = new Container();
            bar.add(label);
        
            labelWrapper.add(bar);
        
        }
        
        return labelWrapper;
    }

    /**
     * Return the correct style from a single-character representation.
     *
     * The methods responsible for creating the default fonts for each purpose/style.
     *
     * @param styleChar The character indicating the intended format.
     * @return The style
     */
    private Font getStyle (char styleChar) {
        Font style;
        // Cached per character, so unknown characters also get a cached entry holding the default
        // font.
        if (styleCache.containsKey(styleChar)) {
            style = styleCache.get(styleChar);
        } else {
            switch (styleChar) {
                case 'D':
                    style = Font.createSystemFont(
                            getTitleStyle().getFont().getFace(), 1, 16);
                    break;
                case 'R':
                    style = Font.createSystemFont(
                            getTitleStyle().getFont().getFace(), 0, 16);
                    break;
                case 'U':
                    style = Font.createSystemFont(
                            getTitleStyle().getFont().getFace(), 4, 16);
                    break;
                case 'u':
                    style = Font.createSystemFont(
                            getTitleStyle().getFont().getFace(), 4, 0);
                    break;
                // Any character not listed, such as 'n' or 'C' from plain text conversion, gets
                // this default font.
                default:
                    style = Font.createSystemFont(
                            getTitleStyle().getFont().getFace(), 0, 0);
                    break;
            }
            styleCache.put(styleChar, style);
        }
        return style;
    }

    /**
     * This method is responsible for creating a label for a line with the style of the given character.
     * 
     * @param styleChar The representation of the style as a single character.
     * @param line the text of the label, a space if empty
     * @return the label
     */
    private TextArea createLabel(char styleChar, String line) {
        // An empty or null line becomes a single space, so blank lines still produce a label and
        // keep their vertical space.
        if (line == null || line.length() == 0) {
            line = " ";
        }
        Font style = getStyle(styleChar);
        TextArea label = new TextArea(line);
        // perform any further, generic formatting, here
        label.setUIID("Label");
        label.setEditable(false);
        label.getAllStyles().setPadding(0, 0, 0, 0);
        label.getAllStyles().setMargin(0, 0, 0, 0);
        label.getAllStyles().setFont(style);
        return label;
    }

    /**
     * checks whether the content contains the '|' delimiter of the style format.
     *
     * @param content the dialog text
     * @return true if the content is styled
     */
    private boolean isStyled(String content) {
        return StringUtils.contains(content, "|");
    }


    public void showDialog() {
        showPacked("Center", true);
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
     * Initiates any buttons to be added to this dialog
     */
    private void addButtons() {
        Log2.trace(TAG, "buttonType: ", buttonType);
        switch(buttonType) {

            case YES_NO_BUTTONS : {
                Container buttonBar = createButtonBar(createYesButton(), createNoButton());
                addComponent("South", buttonBar);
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

                Container buttonBar = createButtonBar(createYesButton(), createNoButton(), createCancelButton());
                addComponent("South", buttonBar);

                if (buttonBar.getPreferredH() < MIN_HEIGHT) {
                    buttonBar.setPreferredH(MIN_HEIGHT);
                }

            } break;

            case NO_BUTTONS : {
                Container buttonBar = new Container(new com.codename1.ui.layouts.BoxLayout(2));
                Label placeHolder = new Label(" ");

                buttonBar.addComponent(placeHolder);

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

            default: {
                Log2.warn(TAG, "Unknown notification dialog");
                // empty alternative, no buttons
            } break;
        }
    }

    /**
     * creates a container with a one-row grid layout and adds the given buttons to the container.
     *
     * @param buttons the buttons that will be displayed horizontally
     * @return the container with the buttons
     */
    private Container createButtonBar(StyledButton... buttons) {
        Container buttonBar = new Container();

        buttonBar.setLayout(new com.codename1.ui.layouts.GridLayout(1, buttons.length));
        for (StyledButton button : buttons) {
            buttonBar.addComponent(button);
        }
        return buttonBar;

    }



    private StyledButton createYesButton() {
        StyledButton yesButton = new StyledButton(0, this.localized ? LanguageMessages.translate("mobile.yes") : "Yes");
        yesButton.getSelectedStyle().setBgColor(4, false);
        yesButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                onYes();
            }
        });
        return yesButton;
    }

    private StyledButton createNoButton() {
        StyledButton noButton = new StyledButton(1, this.localized ? LanguageMessages.translate("mobile.no") : "No");
        noButton.getSelectedStyle().setBgColor(4, false);
        noButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                onNo();
            }
        });
        return noButton;
    }

    private StyledButton createCancelButton() {
        StyledButton cancelButton = new StyledButton(2, this.localized ? LanguageMessages.translate("mobile.cancel") : "Cancel");
        cancelButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                onCancel();
            }
        });
        return cancelButton;
    }

    private StyledButton createSubmitButton() {
        StyledButton submitButton = new StyledButton(0, this.localized ? LanguageMessages.translate("mobile.submit") : "Submit");
        submitButton.getSelectedStyle().setBgColor(4, false);
        submitButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                onSubmit();
            }
        });
        return submitButton;
    }

    private StyledButton createDoneButton() {
        StyledButton doneButton = new StyledButton(0, this.localized ? LanguageMessages.translate("mobile.done") : "Done");
        doneButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                // Done reports SUBMIT, the same as the Submit button.
                onSubmit();
            }
        });
        return doneButton;
    }

    private StyledButton createExitButton() {
        StyledButton exitButton = new StyledButton(4, this.localized ? LanguageMessages.translate("mobile.exit") : "Exit");
        exitButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                onExit();
            }
        });
        return exitButton;
    }

    private StyledButton createRetryButton() {
        StyledButton retryButton = new StyledButton(1, this.localized ? LanguageMessages.translate("mobile.retry") : "Retry");
        retryButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                onRetry();
            }
        });
        return retryButton;
    }
    
    /**
     * sets the result to {@link FormattedMessageDialog.DialogResult#YES} and closes the dialog
     */
    private void onYes() {
        result = FormattedMessageDialog.DialogResult.YES;
        closeDialog();
    }

    /**
     * sets the result to {@link FormattedMessageDialog.DialogResult#NO} and closes the dialog
     */
    private void onNo() {
        result = FormattedMessageDialog.DialogResult.NO;
        closeDialog();
    }

    /**
     * sets the result to {@link FormattedMessageDialog.DialogResult#CANCEL} and closes the dialog
     */
    private void onCancel() {
        result = FormattedMessageDialog.DialogResult.CANCEL;
        closeDialog();
    }

    /**
     * sets the result to {@link FormattedMessageDialog.DialogResult#SUBMIT} and closes the dialog
     */
    private void onSubmit() {
        result = FormattedMessageDialog.DialogResult.SUBMIT;
        closeDialog();
    }

    private void onExit() {
        result = FormattedMessageDialog.DialogResult.EXIT;
        closeDialog();
    }

    private void onRetry() {
        result = FormattedMessageDialog.DialogResult.RETRY;
        closeDialog();
    }

    /**
     * the result of the dialog
     */
    public enum DialogResult {
        /**
         * The dialog code shown here never assigns DONE.
         */
        YES, NO, CANCEL, SUBMIT, DONE, EXIT, RETRY
    }


    /**
     * the buttons that are added to the dialog
     */
    public enum ButtonType {
        YES_NO_CANCEL_BUTTONS, YES_NO_BUTTONS, SUBMIT_BUTTON, DONE_BUTTON, NO_BUTTONS, EXIT_RETRY_BUTTON, EXIT_CANCEL_BUTTONS
    }
     
}
