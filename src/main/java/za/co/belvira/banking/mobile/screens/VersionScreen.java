package za.co.belvira.banking.mobile.screens;

import com.codename1.r.ap;
import com.codename1.r.j_2;
import com.codename1.r.k_2;
import com.codename1.r.m;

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
     * Holds the text shown in the label; rebuilt each time the info panel is built, so it always
     * reflects the stored MSISDN at build time.
     */
    private String versionInfo;

    @Override
    public Map getParams() {
        // Always null here, since createParams returns null; callers must handle a null map from
        // this screen.
        return createParams();
    }
    public VersionScreen() {
        Log2.trace("VersionAction", "VersionAction entered");
        initScreen();
    }

    public void initScreen() {
        // The screen body uses a b_2 layout with 2 as its argument, the same as the header and
        // centre containers built below.
        a(new com.codename1.r.e.b_2(2));
        buildScreen(false);

    }

    @Override
    public void buildScreen(boolean reload) {

            m bac = new m();
            bac.a(new com.codename1.r.e.b_2(2));
            bac.a(ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.version"), VersionScreen.class, true, true, true, true));

            m main = new m();
            main.a(new com.codename1.r.e.a_2());
            main.a((Object) "Center", (k_2) buildCenterPanel());
            main.a_("androidForm");


            // Back command bound to the platform back action; it leads to the same screen as the
            // bottom bar's back button.
            j_2 cmdBack = new j_2("Back") {

                @Override
                public void a(com.codename1.r.b.a_2 evt) {
                    openResultScreen();
                }
            };

            // The header, centre and bottom bar are assembled in that order; buildBottomBar runs
            // here, after the centre panel is built.
            a(ScreenLayout.createScreen(bac, main, buildBottomBar()));

            s(false);
            E(true);
            d(cmdBack);
            // A reload uses cj rather than ck, so BaseScreen's ck override does not run and
            // CurrentView is not updated for a reload.
            if (reload) {
                cj();
            } else {
                ck();
            }

    }

    private m buildCenterPanel() {
        m main = new m();
        main.a(new com.codename1.r.e.b_2(2));

        main.a(buildInfoPanel());

        return main;
    }



    /**
     * The result has three lines: the translated version label followed by the hard-coded version,
     * then the MSISDN, then the institute code.
     */
    private String buildVersionInfo() {
        return new StringBuilder(LanguageMessages.translateWithPrefix("mobile.version"))
                .append("1.2.12")
                .append("\n")
                .append("MSISDN: ").append(Storage.INSTANCE.loadValue("MSISDN"))
                .append("\n")
                .append("Institute: ").append(Institute.getInstituteCode())
                .toString();
    }

    private m buildInfoPanel() {
        m pnl = new m();


        versionInfo = buildVersionInfo();
        // The label is created with 5 and 3 as constructor arguments and made read-only below; its
        // text comes from versionInfo.
        ap lbl = new ap(5, 3);
        lbl.g(false);
        lbl.a_("Label");
        lbl.bb().b(1);
        lbl.bd().b(1);
        lbl.e(0);
        lbl.b(versionInfo);
        lbl.f(true);
        lbl.c(false);

        pnl.a(new com.codename1.r.e.a_2());

        pnl.a((Object) "Center", (k_2) lbl);

        return pnl;
    }

    private m buildBottomBar() {
        m container = new m();
        container.a(new com.codename1.r.e.b_2(2));

        m buttonsLeft = new m();
        m buttonsRight = new m();
        buttonsLeft.a(new com.codename1.r.e.b_2(2));
        buttonsRight.a(new com.codename1.r.e.d(1, 1));

        StyledButton cmdBack = new StyledButton(0, LanguageMessages.translate("mobile.back"));

        cmdBack.a(new com.codename1.r.b.b_2() {

            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                openResultScreen();
            }
        });

        buttonsRight.a(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));

        buttonsLeft.a(cmdBack);
        // The timeout in seconds is divided by 11 with integer division, so a timeout of 120 gives
        // 10 and anything below 11 gives 0.
        buttonsLeft.j(MobileApp.getTimeoutSeconds() / 11);
        container.a(buttonsLeft);
        container.a(buttonsRight);

        return container;
    }

    @Override
    public void onStart() {

    }

    private void openResultScreen() {
        // Builds the screen one step back in the navigator trace and shows it as a reload, then
        // refreshes this screen.
        DynamicStructure dynamicStructure = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
        dynamicStructure.buildScreen(true);
        refreshView();
    }

    @Override
    public void withAction(ServiceResponse response) {
        // Only a "Success" response navigates. The trace is cleared before stepping back, so
        // stepBack works on the emptied trace. Any other type is ignored.
        if (response.getType().equals("Success")) {

            MenuNavigator.INSTANCE.clearTrace();
            DynamicStructure dynamicStructure = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
            refreshView();
            dynamicStructure.buildScreen(true);

        }
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {

    }


    /**
     * Always returns null; getParams passes this on unchanged.
     */
    public HashMap createParams(){
        return null;
    }
}
