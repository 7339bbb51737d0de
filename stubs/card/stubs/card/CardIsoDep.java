// Stand-in for a contactless bank card reader's IsoDep (tests only): routes transceive to the card a tag was made from.
package stubs.card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

/**
 * Robolectric shadow of IsoDep that routes transceive to the ContactlessCard whose tag() the
 * IsoDep was made from. Connect and close are Robolectric's own. Use it with
 * {@code @Config(shadows = CardIsoDep.class)}.
 */
@Implements(IsoDep.class)
public class CardIsoDep extends ShadowIsoDep {
    private ContactlessCard card;

    @Override
    @Implementation
    protected void __constructor__(Tag tag) {
        card = ContactlessCard.of(tag);
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        // A missing card or an unconnected IsoDep gives IOException here, whereas Android's IsoDep
        // throws IllegalStateException when connect() was not called.
        if (card == null || !isConnected()) {
            throw new IOException("Transceive failed");
        }
        return card.transceive(data);
    }
}
