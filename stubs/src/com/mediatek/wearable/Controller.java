// Stand-in for MediaTek's wearable SDK controller base (com.mediatek.wearable.Controller): a
// protocol client on the WearableManager link. send() hands bytes to the link, and the link calls
// onReceive with what arrives for one of this controller's receiver tags and
// onConnectionStateChange on every connect state change. Written from the app's MT2511Controller.
package com.mediatek.wearable;

import java.io.IOException;
import java.util.HashSet;

public abstract class Controller {

    private final String mTag;
    private HashSet<String> mReceiverTags = new HashSet<>();

    protected Controller(String tag, int cmdType) {
        mTag = tag;
    }

    String getTag() {
        return mTag;
    }

    /** Tags of the incoming data this controller is given. */
    public void setReceiverTags(HashSet<String> receiverTags) {
        mReceiverTags = receiverTags;
    }

    HashSet<String> getReceiverTags() {
        return mReceiverTags;
    }

    /** Called when the controller is added to the WearableManager. */
    public void init() {
    }

    /** Called when the WearableManager is destroyed. */
    public void tearDown() {
    }

    /**
     * Sends cmdHeader followed by data over the link. Throws when there is no connected link.
     * response, progress and priority are accepted as given; the stand-in link delivers at once.
     */
    public void send(String cmdHeader, byte[] data, boolean response, boolean progress, int priority)
            throws IOException {
        WearableManager.getInstance().sendFromController(this, cmdHeader, data);
    }

    protected void onConnectionStateChange(int state) {
    }

    protected void onReceive(byte[] data) {
    }
}
