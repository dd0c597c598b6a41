// Stand-in for the WebRTC plugin's audio switch (AbstractAudioSwitch): start, listener, device selection.
package devices;

import com.valsaza.webrtc.audio.b_2;

import java.util.ArrayList;
import java.util.List;

public abstract class AudioDevice {
    public b_2 listener;
    public boolean started;
    public List selectedDevices = new ArrayList();

    public void setListener(b_2 listener) {
        this.listener = listener;
    }

    public void start() {
        this.started = true;
    }

    public void selectDevices(List devices) {
        this.selectedDevices = devices;
    }
}
