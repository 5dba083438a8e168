/*
 * Checks how the app picks the device model from the mocked Build values and IMEI, running under
 * Robolectric. An activity is placed in AndroidNativeUtil and a DeviceProvider is obtained through
 * NativeLookup. detect() sets Build.MODEL and the TelephonyManager device id on shadows, then
 * reads the provider's answer. The activity must be set before detect runs, because detect reaches
 * the TelephonyManager through AndroidNativeUtil.getActivity().
 */
package za.co.belvira.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.codename1.impl.android.AndroidNativeUtil;
import com.codename1.system.NativeLookup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import za.co.belvira.card.reader.DeviceModels;
import za.co.belvira.card.reader.MagneticStripeCardReader;
import za.co.belvira.device.model.DeviceModel;

/**
 * The device model from Build.MODEL / Build.PRODUCT and the IMEI, through the native lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetectionTest {

    @After
    public void tearDown() {
        // AndroidNativeUtil keeps the activity in a static field, so it is cleared to stop later
        // tests from seeing this test's activity.
        AndroidNativeUtil.setActivity(null);
    }

    @Test
    public void modelComesFromBuildAndImei() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidNativeUtil.setActivity(activity);
        DeviceProvider provider = NativeLookup.create(DeviceProvider.class);

        assertEquals(DeviceModel.ANDROID, detect(provider, "Pixel", "863789012345678"));
        // The same IMEI that counts for "TPS550" here, and the "TPS550" model with an IMEI
        // starting 012813 on the next line, show that the result depends on both values: "TPS550"
        // gives ANDROID with that other IMEI, which "TPS390" accepts.
        assertEquals(DeviceModel.TPS550, detect(provider, "TPS550", "863789012345678"));
        assertEquals(DeviceModel.ANDROID, detect(provider, "TPS550", "012813012345678"));
        assertEquals(DeviceModel.TPS390, detect(provider, "TPS390", "012813012345678"));
        // The product set here stays set for the rest of the test, so the later detectDevice calls
        // also run with product "MobiPrint III".
        ShadowBuild.setProduct("MobiPrint III");
        assertEquals(DeviceModel.MOBIPRINT_III, detect(provider, "Pixel", "353007012345678"));

        ShadowBuild.setModel("TPS900");
        assertTrue(DeviceModels.detectDevice(activity, activity, null) instanceof MagneticStripeCardReader);
        ShadowBuild.setModel("Pixel");
        // The product is still "MobiPrint III" here, yet the result is null, so detectDevice goes
        // by the model and not by this product alone.
        assertNull(DeviceModels.detectDevice(activity, activity, null));
    }

    private static DeviceModel detect(DeviceProvider provider, String model, String imei) {
        ShadowBuild.setModel(model);
        shadowOf(AndroidNativeUtil.getActivity().getSystemService(TelephonyManager.class)).setDeviceId(imei);
        // The provider answers with an index into DeviceModel.values(), so reordering the enum
        // constants changes which model every number means.
        return DeviceModel.values()[provider.getDeviceType()];
    }
}
