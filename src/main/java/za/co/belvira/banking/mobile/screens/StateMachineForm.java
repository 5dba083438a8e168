/*
 * Hosts a resumable flow of NavigationController states inside one screen. initScreen rebuilds the
 * current controller from the STATE value in Storage and restores the STATE_STEPS history.
 * buildScreen shows the screen and starts a thread that refreshes the controller after one second.
 * Each ScreenAction goes to the controller, whose withAction returns the next controller: a change
 * is recorded in the step history and its form replaces the centre view, while null ends the flow
 * and opens LoginScreen.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.layouts.BorderLayout;

import java.util.ArrayList;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.state.ChangePinState;
import za.co.belvira.flow.state.ClaimQueryState;
import za.co.belvira.flow.state.DataRetrievalState;
import za.co.belvira.flow.state.LandingState;
import za.co.belvira.flow.state.LinkState;
import za.co.belvira.flow.state.OnboardingState;
import za.co.belvira.flow.state.SingleClaimState;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;
import za.co.belvira.flow.view.StatefulScreen;
import za.co.belvira.log.Log2;

public class StateMachineForm extends BaseScreen implements ScreenView {
    private static String TAG = StateMachineForm.class.getSimpleName();
    private NavigationController currentState;
    /**
     * Names of states entered, saved to Storage under STATE_STEPS on every showState and returned
     * live by getOptions.
     */
    private ArrayList<String> stepHistory = new ArrayList<>();
    /**
     * Form of the current controller, kept so it can be removed when the controller changes.
     */
    private Container stateView;

    public StateMachineForm() {
        super();
        initScreen();

    }

    public void initScreen() {
        currentState = stateFor(FlowState.fromString(
                (String) Storage.INSTANCE.loadValue("STATE")));
        if (currentState == null) {
            // no state to resume: clear the stored state and steps.
            Storage.INSTANCE.removeValue("STATE");
            Storage.INSTANCE.removeValue("STATE_STEPS");
            currentState = new LandingState();
        }
        // A stored history replaces the empty list, so new steps append to the restored one.
        ArrayList<String> steps = (ArrayList<String>) Storage.INSTANCE.loadValue("STATE_STEPS");
        if (steps != null) {
            stepHistory = steps;
        }

        // Only an active controller supplies a form; setState(this) is then called again below for
        // every controller.
        if (currentState.isActive()) {
            currentState.setState(this);
            stateView = currentState.getForm();
        }
        currentState.setState(this);

        // The command reads the currentState field when pressed, so it closes whichever controller
        // is current at that moment.
        setBackCommand(new Command(LanguageMessages.translate("mobile.back")){

            @Override
            public void actionPerformed(ActionEvent evt) {
                currentState.close();
            }
        });

    }


    /**
     * Maps a stored FlowState to a fresh controller; null, LANDING, INVOCATION and any unlisted
     * state fall back to LandingState, so the result is never null.
     */
    private NavigationController stateFor(FlowState state) {
        if (state!= null && (!state.equals(FlowState.LANDING)) && !state.equals(FlowState.INVOCATION)) {
            if (state.equals(FlowState.LINK)) {
                return new LinkState();
            } else if (state.equals(FlowState.CHANGE_PIN)) {

                return new ChangePinState();
            } else if (state.equals(FlowState.BUNDLE_PACKAGE)) {
                return new DataRetrievalState();

            } else if(state.equals(FlowState.CLAIM_QUERY)) {
                return new ClaimQueryState();

            } else if(state.equals(FlowState.SINGLE_CLAIM)) {
                return new SingleClaimState();

            } else  if (state.equals(FlowState.REGISTER)) {
                return new OnboardingState();
            }
        }

        return new LandingState();
    }

    @Override
    public void buildScreen(boolean showBack) {
        setLayout(new BorderLayout());
        // The saved view is refreshed only when AppState reports active, but it is added to the
        // centre either way.
        if (currentState.isActive()) {
            if (stateView != null) {
                if (AppState.INSTANCE.isActive()) {
                    ((StatefulScreen) stateView).refreshView();
                }
                addComponent("Center", stateView);
            }

        }
        if(showBack) {
            showBack();
        }else {
            show();
        }
        // Runs after show or showBack, so the first refresh comes once the screen is up.
        startStateMachine();

    }

    private void startStateMachine() {
        Log2.trace(TAG, "Start state machine");
        // The refresh runs on a new thread after a one-second wait; an interrupted sleep is logged
        // and the refresh still happens.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log2.logError(TAG, ex, "Unexpected Exception. Could not sleep.");
                }
                if (currentState != null) {
                    currentState.refresh();
                }

            }
        });
        t.start();

    }

    @Override
    public void showAction(ScreenAction action) {
        NavigationController onState = currentState;
        // withAction yields the next controller, the same one, or null when the flow is over.
        currentState = currentState.withAction(action);
        // Only a change of controller is recorded in the step history, with equals deciding what
        // counts as the same.
        if (currentState != null && !currentState.equals(onState)) {
            showState(currentState.getState());
        }
        if (currentState == null) {
            Log2.trace(TAG, "State complete. currentState is null. Ending");
            // LOGIN is recorded as the final step before the login screen opens.
            showState(FlowState.LOGIN);
            endStateMachine();
        } else {
            currentState.setState(this);
            setBackCommand(new Command("Back") {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    currentState.close();
                }
            });

            // The old form is removed before the new one is added, so only one view sits in the
            // centre.
            if (stateView != null) {
                removeComponent(stateView);
            }
            if (currentState.isActive()) {
                stateView = currentState.getForm();
                addComponent("Center", stateView);
                repaint();
            }

            // Refreshed whether or not the controller supplied a form.
            currentState.refresh();
        }
    }

    private void endStateMachine() {
        Log2.trace(TAG, "End state machine");
        new LoginScreen().onShow(false);
        refreshView();

    }

    @Override
    public void showState(FlowState state) {
        // Appends and saves the full list each time; a repeated state is stored again.
        stepHistory.add(state.toString());
        Storage.INSTANCE.storeValue("STATE_STEPS", stepHistory);

    }

    @Override
    public ArrayList<String> getOptions() {
        return stepHistory;
    }

    @Override
    public Map<String, Object> getParams() {
        // Parameters come from the current controller rather than from the screen.
        return currentState.getParams();
    }

    @Override
    public BaseScreen getModel() {
        return this;
    }
}
