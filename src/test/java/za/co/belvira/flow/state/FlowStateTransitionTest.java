/*
 * Drives each flow state's withAction directly and checks three kinds of answer: a new state of
 * the expected class, the same instance when an action is ignored, or null when the flow ends.
 * Each test also reads the "STATE" value that the transition left in the Storage singleton.
 * Storage is pointed at a fresh temporary folder before every test, so each test starts with no
 * STATE value. RecordingView stands in for the screen: it records showState calls, and its steps
 * list is what the states read through getOptions.
 */
package za.co.belvira.flow.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;

/**
 * The next state each flow state answers for each action, with the STATE value it stores.
 */
public class FlowStateTransitionTest {

    /**
     * TemporaryFolder creates a new empty directory before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * JUnit makes a new test object for each test method, so the shown and steps lists start empty
     * in every test.
     */
    private final RecordingView view = new RecordingView();

    @Before
    public void useFreshStorage() {
        // Setting cn1.storage.dir to the fresh folder before any Storage call is what lets the
        // assertNull(storedState()) checks expect no STATE left over from an earlier test.
        System.setProperty("cn1.storage.dir", storage.getRoot().getPath());
    }

    @Test
    public void landingLeadsToLinkOrRegistration() {
        NavigationController landing = enter(new LandingState());
        assertTrue(landing.withAction(ScreenAction.OPTION_1) instanceof LinkState);
        assertTrue(landing.withAction(ScreenAction.OPTION_2) instanceof OnboardingState);
        for (ScreenAction other : new ScreenAction[]{ScreenAction.SUCCESS, ScreenAction.FAIL, ScreenAction.BACK}) {
            // Returning the same instance is how a state ignores an action it does not handle.
            assertSame(landing, landing.withAction(other));
        }
        assertNull(storedState());
    }

    @Test
    public void linkSuccessLeadsToChangePin() {
        NavigationController link = enter(new LinkState());
        assertTrue(link.withAction(ScreenAction.SUCCESS) instanceof ChangePinState);
        assertEquals(FlowState.CHANGE_PIN.toString(), storedState());
        // Only one entry appears, so the SUCCESS transition showed LINK; setState itself shows
        // nothing, as the list in linkOtherActions also proves.
        assertEquals(List.of(FlowState.LINK), view.shown);
    }

    @Test
    public void linkOtherActions() {
        NavigationController link = enter(new LinkState());
        assertTrue(link.withAction(ScreenAction.OPTION_1) instanceof OnboardingState);
        assertTrue(link.withAction(ScreenAction.BACK) instanceof LandingState);
        // Of OPTION_1 and BACK, only one transition called showState, and it showed LANDING.
        assertEquals(List.of(FlowState.LANDING), view.shown);
        assertSame(link, link.withAction(ScreenAction.FAIL));
        assertSame(link, link.withAction(ScreenAction.OPTION_2));
        // None of these four transitions writes STATE.
        assertNull(storedState());
    }

    @Test
    public void registrationSuccessLeadsToChangePin() {
        NavigationController onboarding = enter(new OnboardingState());
        assertTrue(onboarding.withAction(ScreenAction.OPTION_1) instanceof LandingState);
        assertSame(onboarding, onboarding.withAction(ScreenAction.OPTION_2));
        assertSame(onboarding, onboarding.withAction(ScreenAction.FAIL));
        // The checks for no stored value come before SUCCESS, because SUCCESS writes STATE and
        // nothing in this test clears it.
        assertNull(storedState());
        assertTrue(onboarding.withAction(ScreenAction.SUCCESS) instanceof ChangePinState);
        assertEquals(FlowState.CHANGE_PIN.toString(), storedState());
    }

    @Test
    public void changePinSuccessLeadsToDataRetrieval() {
        NavigationController changePin = enter(new ChangePinState());
        for (ScreenAction other : new ScreenAction[]{ScreenAction.OPTION_1, ScreenAction.OPTION_2, ScreenAction.FAIL, ScreenAction.BACK}) {
            assertSame(changePin, changePin.withAction(other));
        }
        assertNull(storedState());
        assertTrue(changePin.withAction(ScreenAction.SUCCESS) instanceof DataRetrievalState);
        // The state returned is DataRetrievalState, but the value stored is BUNDLE_PACKAGE.
        assertEquals(FlowState.BUNDLE_PACKAGE.toString(), storedState());
    }

    @Test
    public void dataRetrievalGoesToClaimQueryOnlyAfterLinkOrRegistration() {
        NavigationController retrieval = enter(new DataRetrievalState());
        // With an empty steps list, SUCCESS ends the flow and writes nothing.
        assertNull(retrieval.withAction(ScreenAction.SUCCESS));
        assertNull(storedState());

        // The state reads this list through getOptions; a REGISTER entry is enough to lead to
        // ClaimQueryState.
        view.steps.add(FlowState.REGISTER.toString());
        assertTrue(retrieval.withAction(ScreenAction.SUCCESS) instanceof ClaimQueryState);
        assertEquals(FlowState.CLAIM_QUERY.toString(), storedState());

        view.steps.clear();
        view.steps.add(FlowState.LINK.toString());
        // STATE is removed so that the next check proves the LINK path writes CLAIM_QUERY itself,
        // rather than the REGISTER pass's value still being there.
        Storage.INSTANCE.removeValue("STATE");
        assertTrue(retrieval.withAction(ScreenAction.SUCCESS) instanceof ClaimQueryState);
        assertEquals(FlowState.CLAIM_QUERY.toString(), storedState());
    }

    @Test
    public void claimQueryLeadsToSingleClaimOrEndsAtLogin() {
        NavigationController claimQuery = enter(new ClaimQueryState());
        assertTrue(claimQuery.withAction(ScreenAction.OPTION_1) instanceof SingleClaimState);
        assertEquals(FlowState.SINGLE_CLAIM.toString(), storedState());
        assertNull(claimQuery.withAction(ScreenAction.OPTION_2));
        // OPTION_2 ends the flow, but it still overwrites SINGLE_CLAIM with LOGIN.
        assertEquals(FlowState.LOGIN.toString(), storedState());
    }

    @Test
    public void singleClaimEndsTheFlow() {
        NavigationController singleClaim = enter(new SingleClaimState());
        assertSame(singleClaim, singleClaim.withAction(ScreenAction.FAIL));
        assertSame(singleClaim, singleClaim.withAction(ScreenAction.BACK));
        assertNull(storedState());
        assertNull(singleClaim.withAction(ScreenAction.SUCCESS));
        assertEquals(FlowState.BUNDLE_PACKAGE.toString(), storedState());
        // STATE is cleared between the two ending actions, so the check after OPTION_1 proves that
        // OPTION_1 also writes BUNDLE_PACKAGE.
        Storage.INSTANCE.removeValue("STATE");
        assertNull(singleClaim.withAction(ScreenAction.OPTION_1));
        assertEquals(FlowState.BUNDLE_PACKAGE.toString(), storedState());
    }

    /**
     * Every test enters a state through this helper, so the recording view is set before any
     * action is sent.
     */
    private NavigationController enter(NavigationController state) {
        state.setState(view);
        return state;
    }

    private static String storedState() {
        // STATE is stored as a String and compared with FlowState.toString().
        return (String) Storage.INSTANCE.loadValue("STATE");
    }

    /** Stands in for the state machine screen: records the states shown and holds the steps. */
    private static final class RecordingView implements ScreenView {
        final List<FlowState> shown = new ArrayList<>();
        final ArrayList<String> steps = new ArrayList<>();

        @Override
        public void showState(FlowState state) {
            shown.add(state);
        }

        @Override
        public void showAction(ScreenAction action) {
            // Throwing makes any withAction path that reports an action fail the test.
            throw new AssertionError("withAction must not report an action: " + action);
        }

        @Override
        public BaseScreen getModel() {
            // Any path that tries to build a form fails the test here.
            throw new AssertionError("withAction must not build a form");
        }

        @Override
        public ArrayList<String> getOptions() {
            // This returns the live list, so steps the test adds between withAction calls reach
            // the state.
            return steps;
        }

        @Override
        public Map<String, Object> getParams() {
            // The paths tested must cope with null params.
            return null;
        }
    }
}
