// Stand-in for the WebRTC plugin's API 31+ audio switch.
package devices;

import android.content.Context;

import audio.AudioLock;

import com.valsaza.webrtc.audio.c_2;

import java.util.List;

import routing.Wrapper;

/**
 * Only stores its arguments, with the preferred devices becoming selectedDevices, so nothing is
 * started or routed.
 */
public final class AudioDeviceImpl extends AudioDevice {
    public final Context context;
    public final c_2 callback;
    public final Wrapper wrapper;
    public final AudioLock lock;
    public final AudioBuilder builder;

    public AudioDeviceImpl(Context context, c_2 callback, Wrapper wrapper, AudioLock lock, List preferredDevices, AudioBuilder builder) {
        this.context = context;
        this.callback = callback;
        this.wrapper = wrapper;
        this.lock = lock;
        this.selectedDevices = preferredDevices;
        this.builder = builder;
    }
}
