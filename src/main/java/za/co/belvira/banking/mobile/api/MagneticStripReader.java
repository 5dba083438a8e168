/*
 * Wraps CardService for magnetic stripe cards, taking the device name, read timeout and data
 * separator from Settings. The open, read and close calls each run on a new thread and return at
 * once, so results reach the caller only through the ReadCallback passed in.
 */
package za.co.belvira.banking.mobile.api;

import java.util.ArrayList;
import java.util.List;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.log.Log2;
import za.co.belvira.card.reader.CardService;
import za.co.belvira.card.reader.ReadCallback;
import za.co.belvira.card.CardSource;

public class MagneticStripReader{

    private static final String TAG = MagneticStripReader.class.getSimpleName();

    /**
     * Returns a list holding MAGNETIC_STRIP only when CardService supports the configured override
     * name, and an empty list otherwise.
     */
    public static List<CardSource> getMagneticStripTypes(){

        List<CardSource> sources = new ArrayList<>();

        if(CardService.getInstance().isSupported(getOverrideName()))
                sources.add(CardSource.MAGNETIC_STRIP);

        return sources;
    }

    public static void startMagneticStrip(final ReadCallback reader){

        new Thread(new Runnable(){
            @Override
            public void run(){
                CardService.getInstance().open(reader, getOverrideName());
            }
        }).start();

    }


    public static void readMagneticStrip(final ReadCallback reader){
        Log2.trace ( TAG, "readMagneticStrip entered" );

        Thread readThread = new Thread(new Runnable(){

            public void run() {

                // The read timeout comes from CARD_MAGNETIC_STRIP_TIMEOUT and the field separator
                // from CARD_DATA_SEPARATOR.
                CardService.getInstance().read(reader,  Settings.INSTANCE.getInteger("CARD_MAGNETIC_STRIP_TIMEOUT"), getCardDataSeparator());
            }

        });

        Log2.trace ( TAG, "readMagneticStrip about to start thread..." );
        readThread.start();

    }

    public static void closeMagneticStrip(final ReadCallback reader){

        Log2.trace ( TAG, "closeMagneticStrip" );

        new Thread(new Runnable(){
            public void run(){
                CardService.getInstance().disconnect(reader);
            }
        }).start();

    }

    private static String getOverrideName(){
        return Settings.INSTANCE.getString("CARD_MAGNETIC_STRIP_OVERRIDE_NAME");
    }

    public static String getCardDataSeparator(){
        return Settings.INSTANCE.getString("CARD_DATA_SEPARATOR");
    }

}
