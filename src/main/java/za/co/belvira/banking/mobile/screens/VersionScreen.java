/*
 * Shows a read-only screen with the app version, the stored MSISDN and the institute name. The
 * layout has a header from ScreenLayout, a centre panel holding the text, and a bottom bar with a
 * back button. Creating the screen builds and shows it straight away. The form's back command and
 * the bottom-bar button both call openResultScreen, which builds a DynamicStructure one navigation
 * step back and clears this form. As a TaskListener, a "Success" response clears the navigation
 * trace and opens the same kind of DynamicStructure.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.TextArea;
import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.api.Institute;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Action for displaying application version details
 */
public class VersionScreen extends BaseScreen implements TaskListener {

    /**
     * Holds the text made by buildVersionInfo. It is set again on every buildInfoPanel call, so it
     * matches what the TextArea shows.
     */
    private String versionInfo;

    /**
     * createParams returns null, so callers of getParams get null rather than an empty map.
     */
    @Override
    public Map getParams() {
        return createParams();
    }
    /**
     * Building the screen here means no separate show call is needed: the constructor ends in
     * buildScreen(false), which calls show().
     */
    public VersionScreen() {
        Log2.trace("VersionAction", "VersionAction entered");
        initScreen();
    }

    public void initScreen() {
        // The screen body uses a BoxLayout with 2 as its argument, the same as the header and
        // centre containers built below.
        setLayout(new BoxLayout(2));
        buildScreen(false);

    }

    /**
     * The reload flag only picks the transition. true uses showBack, as openResultScreen does when
     * returning to a DynamicStructure; false uses a plain show. Each call adds a new screen
     * container to the form.
     */
    @Override
    public void buildScreen(boolean reload) {

            Container header = new Container();
            header.setLayout(new BoxLayout(2));
            header.addComponent(ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.version"), VersionScreen.class, true, true, true, true));

            Container main = new Container();
            main.setLayout(new BorderLayout());
            main.addComponent("Center", buildCenterPanel());
            main.setUIID("androidForm");


            // Set as the form's back command, so the system back action goes through
            // openResultScreen, the same path as the bottom-bar button.
            Command cmdBack = new Command("Back") {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    openResultScreen();
                }
            };

            addComponent(ScreenLayout.createScreen(header, main, buildBottomBar()));

            setScrollVisible(false);
            setScrollableY(true);
            setBackCommand(cmdBack);
            if (reload) {
                showBack();
            } else {
                show();
            }

    }

    private Container buildCenterPanel() {
        Container main = new Container();
        main.setLayout(new BoxLayout(2));

        main.addComponent(buildInfoPanel());

        return main;
    }



    /**
     * Builds three lines: the translated prefix followed by the fixed version, then the MSISDN,
     * then the institute name. A null stored MSISDN is appended as the text "null" by
     * StringBuilder.
     */
    private String buildVersionInfo() {
        return new StringBuilder(LanguageMessages.translateWithPrefix("mobile.version"))
                .append("1.2.12")
                .append("\n")
                .append("MSISDN: ").append(Storage.INSTANCE.loadValue("MSISDN"))
                .append("\n")
                .append("Institute: ").append(Institute.getInstituteName())
                .toString();
    }

    private Container buildInfoPanel() {
        Container pnl = new Container();


        versionInfo = buildVersionInfo();
        // A non-editable TextArea styled as a Label is used instead of a Label so the multi-line
        // text wraps. setGrowByContent lets it grow to fit all three lines.
        TextArea lbl = new TextArea(5, 3);
        lbl.setSingleLineTextArea(false);
        lbl.setUIID("Label");
        lbl.getStyle().setBgTransparency(1);
        lbl.getPressedStyle().setBgTransparency(1);
        lbl.setAlignment(0);
        lbl.setText(versionInfo);
        lbl.setGrowByContent(true);
        lbl.setEditable(false);

        pnl.setLayout(new BorderLayout());

        pnl.addComponent("Center", lbl);

        return pnl;
    }

    private Container buildBottomBar() {
        Container container = new Container();
        container.setLayout(new BoxLayout(2));

        Container buttonsLeft = new Container();
        Container buttonsRight = new Container();
        buttonsLeft.setLayout(new BoxLayout(2));
        buttonsRight.setLayout(new GridLayout(1, 1));

        StyledButton cmdBack = new StyledButton(0, LanguageMessages.translate("mobile.back"));

        cmdBack.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                openResultScreen();
            }
        });

        // The right cell gets a centred container that ScreenLayout builds for this screen and the
        // DynamicStructure class.
        buttonsRight.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));

        buttonsLeft.addComponent(cmdBack);
        // The display height is divided by 11 with integer division, so a height of 120 gives
        // 10 and anything below 11 gives 0.
        buttonsLeft.setPreferredH(MobileApp.getDisplayHeight() / 11);
        container.addComponent(buttonsLeft);
        container.addComponent(buttonsRight);

        return container;
    }

    @Override
    public void onStart() {

    }

    /**
     * Steps the navigator back one level and shows the resulting DynamicStructure with a backward
     * transition, then empties this form.
     */
    private void openResultScreen() {
        DynamicStructure dynamicStructure = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
        dynamicStructure.buildScreen(true);
        refreshView();
    }

    /**
     * Only a "Success" type acts, and any other type is ignored. Unlike openResultScreen, the
     * trace is cleared first, and this form is emptied before the new screen is built.
     */
    @Override
    public void withAction(ServiceResponse response) {
        if (response.getType().equals("Success")) {

            MenuNavigator.INSTANCE.clearTrace();
            DynamicStructure dynamicStructure = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
            refreshView();
            dynamicStructure.buildScreen(true);

        }
    }

    /**
     * Progress updates are ignored on this screen.
     */
    @Override
    public void onProgress(ServiceResponse response, float progress) {

    }


    /**
     * Always returns null, and getParams passes that on unchanged.
     */
    public HashMap createParams(){
        return null;
    }
}
