/*
 * Builds a settings screen where the user can turn receipt printing on or off, connect or
 * disconnect a printer, pick a printer model and print a test slip. The print-enable checkbox
 * writes PRINT_ENABLED to Storage. The printer list writes PRINTER_NAME, and the read-only
 * connection type picker follows the chosen model. Connect, disconnect and rename work runs on
 * background threads that hand this form to PrinterSupport as the PrintCallback. onPrintResult
 * then hides the progress overlay, updates the printer switch and shows the outcome dialog,
 * staying silent about disconnects while a rename is flagged.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.l10n.SimpleDateFormat;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.CheckBox;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.api.PrinterSupport;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.ui.components.PickerField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.log.Log2;
import za.co.belvira.print.mobile.cn1.printer.PrintCallback;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.model.ConnectionType;
import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;
import za.co.belvira.print.mobile.cn1.printer.model.PrinterModel;

/**
 * Each PrinterSupport call here that takes a callback is given this form, so the outcomes of
 * connect, disconnect and print reach the user through onPrintResult.
 */
public final class PrinterSettingsForm extends BaseScreen implements PrintCallback {

    private static final String TAG = PrinterSettingsForm.class.getSimpleName();

    /**
     * Menu item key; buildScreen uses it to look up the screen title through MenuNavigator.
     */
    private final String accountId;
    /**
     * Set while a printer change is in progress. onPrintResult ignores DISCONNECT results while it
     * is true, so the disconnect a rename triggers shows no dialog. Switching the printer off
     * resets it to false.
     */
    private boolean renamingPrinter;
    /**
     * Re-entry guard for the printer list listener: while one selection change is being handled,
     * any further action event from that list is ignored, and the flag is cleared once handling
     * ends.
     */
    private boolean updatingPrinterName;
    /**
     * This switch and the two pickers below are created only when DeviceInfo reports the device as
     * supported; otherwise they stay null.
     */
    private CheckBox printerSwitch;
    private PickerField printerList;
    private PickerField connectionTypeList;

    /**
     * Builds and shows the screen with a forward transition, so constructing the form is enough to
     * display it.
     */
    public PrinterSettingsForm(String accountId) {
        this.accountId = accountId;
        this.renamingPrinter = false;
        this.updatingPrinterName = false;

        initScreen();
    }

    public void initScreen() {
        buildScreen(false);
    }

    @Override
    public void buildScreen(boolean previous) {
        this.setLayout(new BoxLayout(2));

        // The title comes from the menu item for accountId; ScreenLayout wraps the main panel and
        // the back panel into one screen.
        this.addComponent(ScreenLayout.createScreen(ScreenLayout.createMainContainer(this,
                MenuNavigator.INSTANCE.getMenuStructure().getItem(accountId).getTitle(), PrinterSettingsForm.class, true, true, true, true),
                buildMainPanel(), buildBackPanel()));

        this.setScrollVisible(false);

        this.setScrollableY(true);

        // Show the view
        if (previous) {
            this.showBackward();
        } else {
            this.showForward();
        }
    }

    private Container buildMainPanel() {
        Container mainPanel = new Container();
        mainPanel.setLayout(new BoxLayout(2));

        // The print-enable toggle appears on every device, while the printer widgets below need a
        // supported device.
        mainPanel.addComponent(buildPrintEnablePanel());
        mainPanel.setTickerEnabled(false);

        // Printer settings are only shown on supported devices
        if (DeviceInfo.getInstance().isSupported()) {
            mainPanel.addComponent(buildPrinterSwitchPanel());
            // Order matters: buildConnectionPanel reads printerList's selection, so the printer
            // panel must be built before it.
            mainPanel.addComponent(buildPrinterPanel());
            mainPanel.addComponent(buildConnectionPanel());
            mainPanel.addComponent(buildTestPagePanel());
        }

        return mainPanel;
    }

    private Container buildPrinterPanel() {
        Container printerPanel = new Container();
        printerPanel.setLayout(new BoxLayout(2));

        Label printerLabel = new Label(LanguageMessages.translate("mobile.choosePrinter"));

        this.printerList = new PickerField();

        // One entry per printer model from PrinterSupport, shown by its name.
        for (PrinterModel printer : PrinterSupport.getPrinterTypes()) {
            this.printerList.addItem(printer.getName());
        }

        // Initial selection: a name saved in Storage wins, then a non-empty PRINTER_NAME setting;
        // with neither, the picker keeps its default selection.
        if (Storage.INSTANCE.hasValue("PRINTER_NAME")) {
            this.printerList.setSelectedItem(Storage.INSTANCE.loadValue("PRINTER_NAME"));
        } else {
            // Select the printer from the configuration, if there is one
            String configuredPrinterName = Settings.INSTANCE.getString("PRINTER_NAME");

            if (configuredPrinterName != null && configuredPrinterName.length() != 0) {
                this.printerList.setSelectedItem(configuredPrinterName);
            }
        }

        // Setup the listener to force the refresh
        this.printerList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (!updatingPrinterName) {
                    updatingPrinterName = true;
                    // The connection type is derived from the newly chosen printer name, not from
                    // the connection picker, which the user cannot change.
                    ConnectionType printerType = PrinterSupport.getConnectionType((String) printerList.getSelectedItem());
                    String typeName = LanguageMessages.translate(printerType.getName());
                    // Add the connection type of the selected printer, unless the list holds it
                    connectionTypeList.setSelectedItem(typeName);
                    // If the selection did not take, the list lacks this type, so it is appended
                    // and then selected. For example, if the list holds only the first printer's
                    // type and a model with another type is picked, the list grows to two entries.
                    if (!typeName.equals(connectionTypeList.getSelectedItem())) {
                        connectionTypeList.addItem(typeName);
                    }
                    // Select that connection type
                    connectionTypeList.setSelectedItem(typeName);

                    // Update printer settings
                    changePrinterName();
                    revalidate();
                    repaint();
                    // changePrinterName returns as soon as its thread starts, so the guard is
                    // released without waiting for the store or disconnect to finish.
                    updatingPrinterName = false;
                }
            }
        });

        // Set colour
        this.printerList.getDisplayComponent().getUnselectedStyle().setBgColor(Settings.INSTANCE.getInteger("COLOUR_1"));
        this.printerList.getDisplayComponent().getSelectedStyle().setBgColor(Settings.INSTANCE.getInteger("COLOUR_1"));

        printerPanel.addComponent(printerLabel);
        printerPanel.addComponent(this.printerList);

        return printerPanel;
    }

    private Container buildConnectionPanel() {
        Container connectionPanel = new Container();
        connectionPanel.setLayout(new BoxLayout(2));

        Label connectionLabel = new Label(LanguageMessages.translate("mobile.printerConnectionType"));

        this.connectionTypeList = new PickerField();

        // Setup the form items for printer interface
        ConnectionType connectionType = PrinterSupport.getConnectionType((String) printerList.getSelectedItem());
        // The picker starts with the single type of the printer selected at build time, and the
        // printer list listener adds more as models change.
        this.connectionTypeList.addItem(LanguageMessages.translate(connectionType.getName()));

        // Disabled so the type changes only through printer selection.
        this.connectionTypeList.setEnabled(false);

        // Set colour
        this.connectionTypeList.getDisplayComponent().getUnselectedStyle().setBgColor(Settings.INSTANCE.getInteger("COLOUR_1"));
        this.connectionTypeList.getDisplayComponent().getSelectedStyle().setBgColor(Settings.INSTANCE.getInteger("COLOUR_1"));

        connectionPanel.addComponent(connectionLabel);
        connectionPanel.addComponent(this.connectionTypeList);

        return connectionPanel;
    }

    private Container buildPrintEnablePanel() {
        Container printSwitchPanel = new Container();
        printSwitchPanel.setLayout(new BorderLayout());
        Label printLabel = new Label(LanguageMessages.translate("mobile.enablePrinting"));

        final CheckBox printEnabledSwitch = new CheckBox();

        // The stored value is cast to Boolean, matching what setPrintingEnabled writes; with
        // nothing stored the box starts unticked.
        if (Storage.INSTANCE.hasValue("PRINT_ENABLED")) {
            boolean printingEnabled = (Boolean) Storage.INSTANCE.loadValue("PRINT_ENABLED");
            printEnabledSwitch.setSelected(printingEnabled);
        } else {
            // Printing is disabled by default
            printEnabledSwitch.setSelected(false);
        }

        printEnabledSwitch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Each toggle is persisted at once and confirmed with a dialog.
                setPrintingEnabled(printEnabledSwitch.isSelected());
            }
        });

        printSwitchPanel.addComponent("West", printLabel);
        printSwitchPanel.addComponent("East", printEnabledSwitch);

        return printSwitchPanel;
    }

    private Container buildPrinterSwitchPanel() {
        Container printerSwitchPanel = new Container();
        printerSwitchPanel.setLayout(new BorderLayout());
        Label printerLabel = new Label(LanguageMessages.translate("mobile.printer"));

        this.printerSwitch = new CheckBox();

        // The initial state mirrors the live connection reported by PrinterSupport, not a stored
        // preference.
        printerSwitch.setSelected(PrinterSupport.isPrinterConnected());

        printerSwitch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Switch the printer on or off
                if (printerSwitch.isSelected()) {
                    switchPrinterOn();
                } else {
                    switchPrinterOff();
                }
            }
        });

        printerSwitchPanel.addComponent("West", printerLabel);
        printerSwitchPanel.addComponent("East", printerSwitch);

        return printerSwitchPanel;
    }

    private StyledButton buildTestPagePanel() {
        StyledButton printTestPageButton = new StyledButton(1,
                (LanguageMessages.translate("mobile.printTestPage")));

        // Padding of one twelfth of the screen width on sides 1 and 3; for example, a width of 720
        // gives 60 on each.
        printTestPageButton.getAllStyles().setPadding(1, ScreenLayout.getScreenSize().getWidth() / 12);
        printTestPageButton.getAllStyles().setPadding(3, ScreenLayout.getScreenSize().getWidth() / 12);
        printTestPageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printTestPage();
            }
        });

        return printTestPageButton;
    }

    private void switchPrinterOn() {
        // Show the progress overlay
        ProgressOverlay.getInstance().show();

        final PrintCallback screen = this;

        Thread asyncThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Log2.trace(TAG, "Printer switching on");

                    // Show the progress overlay
                    ProgressOverlay.getInstance().show();

                    // Update printer model
                    if (!Storage.INSTANCE.hasValue("PRINTER_NAME")) {
                        Log2.trace(TAG, "Printer name doesn't exist");

                        String printerName = (String) printerList.getSelectedItem();

                        Log2.trace(TAG, "Printer name to be set to: ", printerName);

                        if (printerName != null && printerName.length() > 0) {
                            Storage.INSTANCE.storeValue("PRINTER_NAME", printerName);
                        }
                    }

                    // Connect to printer
                    PrinterSupport.print(screen);
                } catch (Exception e) {
                    e.printStackTrace();

                    Log2.logError(TAG, e, "Error switching printer on");

                    // Switch UI on the EDT
                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {
                            ProgressOverlay.getInstance().hide();
                            DialogUtil.showError(LanguageMessages.translate("mobile.printerConnectFailure"));
                            printerSwitch.setSelected(false);
                        }
                    });
                }
            }
        });

        asyncThread.start();
    }

    private void switchPrinterOff() {
        // Show the progress overlay
        ProgressOverlay.getInstance().show();

        final PrintCallback screen = this;
        // Cleared before disconnecting so that onPrintResult reports this DISCONNECT result
        // instead of treating it as part of a rename.
        renamingPrinter = false;

        Thread asyncThread = new Thread(new Runnable() {
            public void run() {
                // Disconnect from printer
                Log2.trace(TAG, "Printer switched off");
                PrinterSupport.disconnectPrinter(screen);
            }
        });

        asyncThread.start();
    }

    private void printTestPage() {
        // Show the progress overlay
        ProgressOverlay.getInstance().show();

        // Three checks run in order: printing enabled in Storage, printer connected, printer able
        // to print. Each failure shows its own error and hides the overlay.
        if (Storage.INSTANCE.hasValue("PRINT_ENABLED") && (Boolean) Storage.INSTANCE.loadValue("PRINT_ENABLED")) {
            if (!PrinterSupport.isPrinterConnected()) {
                DialogUtil.showError(LanguageMessages.translate("mobile.printerNotConnected"));
                ProgressOverlay.getInstance().hide();
            } else if (!PrinterSupport.isPrinterOk()) {
                DialogUtil.showError(PrinterSupport.getPrinterCantPrintError());
                ProgressOverlay.getInstance().hide();
            } else {
                // On this path the overlay is left up for onPrintResult to hide, since the early
                // returns above are the only places here that hide it.
                PrinterSupport.printText(this, buildTestSlipText());
            }
        } else {
            DialogUtil.showError(LanguageMessages.translate("mobile.printingDisabled"));
            ProgressOverlay.getInstance().hide();
        }

    }

    /**
     * Persists the choice as a Boolean under PRINT_ENABLED, which printTestPage and
     * buildPrintEnablePanel read back.
     */
    private void setPrintingEnabled(boolean enabled) {
        if (enabled) {
            Storage.INSTANCE.storeValue("PRINT_ENABLED", true);
            DialogUtil.showSuccess(LanguageMessages.translate("mobile.printingEnabled"));
        } else {
            Storage.INSTANCE.storeValue("PRINT_ENABLED", false);
            DialogUtil.showSuccess(LanguageMessages.translate("mobile.printingDisabled"));
        }
    }

    private void changePrinterName() {
        // Set before the thread starts so that a DISCONNECT result caused by the rename is already
        // ignored. It stays true until switchPrinterOff clears it.
        this.renamingPrinter = true;
        ProgressOverlay.getInstance().showMessage(LanguageMessages.translate("mobile.changePrinterName"));

        final PrintCallback screen = this;

        Thread asyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String printerName = (String) printerList.getSelectedItem();
                String previousPrinterName = null;

                if (Storage.INSTANCE.hasValue("PRINTER_NAME")) {
                    previousPrinterName = (String) Storage.INSTANCE.loadValue("PRINTER_NAME");
                }

                // Re-configure printer object
                Storage.INSTANCE.storeValue("PRINTER_NAME", printerName);

                // Disconnects only when a different printer was stored before. Stored A then
                // picking B disconnects; stored A then picking A, or nothing stored yet, just
                // hides the overlay.
                if (previousPrinterName != null && !previousPrinterName.equals(printerName)) {
                    // Switch UI on the EDT
                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {
                            // The switch is unticked here directly because onPrintResult ignores
                            // the DISCONNECT result while renamingPrinter is true.
                            printerSwitch.setSelected(false);
                        }
                    });

                    // Disconnect from current printer
                    PrinterSupport.disconnectPrinter(screen);
                } else {
                    // Hide the progress overlay
                    ProgressOverlay.getInstance().hide();
                }
            }
        });

        asyncThread.start();
    }

    private Container buildBackPanel() {
        Container buttonPanel = new Container();
        buttonPanel.setLayout(new BoxLayout(2));
        StyledButton backButton = new StyledButton(0, LanguageMessages.translate("mobile.back"));
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openMainMenu();
            }
        });

        buttonPanel.addComponent(backButton);
        buttonPanel.addComponent(ScreenLayout.createCenteredContainer(this, PrinterSettingsForm.class));

        return buttonPanel;
    }

    // Opens the previous menu level
    private void openMainMenu() {
        // The menu level returned by stepBack(1) feeds a new DynamicStructure, which is shown with
        // a backward transition.
        DynamicStructure menu = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
        menu.buildScreen(true);

        // After the new screen is shown, this form is laid out again.
        refreshView();
    }

    @Override
    public void refreshView() {
        // Re-display form
        this.layoutContainer();
    }

    // Print callback
    @Override
    public void onPrintResult(PrintCommand printCommand, PrintStatus printStatus) {
        // Ignore the in-progress status of a slip print
        if (!(PrintCommand.PRINT_FORMATTED_SLIP.equals(printCommand) && PrintStatus.PRINTING.equals(printStatus))) {
            // Hide the progress overlay
            ProgressOverlay.getInstance().hide();

            // Check for the type of command being executed
            if (PrintCommand.INITIALISE.equals(printCommand)) {
                // The overlay has already been hidden for every result except a slip's PRINTING
                // status. For INITIALISE, the switch is set to match success or failure, so a
                // failed connect leaves it unticked.
                if (PrintStatus.SUCCESS.equals(printStatus)) {
                    printerSwitch.setSelected(true);
                    DialogUtil.showSuccess(LanguageMessages.translate("mobile.printerConnected"));
                } else {
                    printerSwitch.setSelected(false);
                    DialogUtil.showError(LanguageMessages.translate("mobile.printerConnectionFailure"));
                }
            } else if (PrintCommand.DISCONNECT.equals(printCommand) && !renamingPrinter) {
                // Reached only when no rename is flagged. A failed disconnect leaves the switch as
                // it is, and results of other commands only hide the overlay.
                if (PrintStatus.SUCCESS.equals(printStatus)) {
                    printerSwitch.setSelected(false);
                    DialogUtil.showSuccess(LanguageMessages.translate("mobile.printerNotConnected"));
                } else {
                    DialogUtil.showError(LanguageMessages.translate("mobile.error"));
                }
            }
        }
    }

    /**
     * Builds the test slip from the printer's format markers, interleaved with the current date
     * and time, the menu entity's name, a fixed terminal line and a test message.
     */
    private static String buildTestSlipText() {
        Calendar now = Calendar.getInstance();
        // The run of spaces in the pattern is copied literally into the output, separating the
        // date from the time.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy          HH:mm");

        // Slip text with the printer's format markers
        return "1L| |h| |t| |x| |l| |v| "
                + "|C| "
                + "|n|" + df.format(now.getTime())
                + " |n|Entity : " + MenuNavigator.INSTANCE.getMenuStructure().getEntity().getName()
                + "|n|" + "Term : TEST PRINTER PAGE "
                + "|C| "
                + "|r| " + "This is your test slip "
                + "|C| "
                + "|C| "
                + "|f| "
                + "|N| "
                + "|M|";
    }

    @Override
    public Map<String, Object> getParams() {
        // Returns a new empty map on each call, so this screen passes no parameters.
        return new HashMap<String, Object>();
    }

}
