// Stand-in for the WebRTC plugin's list of preferred audio devices.
package rtc;

import java.util.List;

public class ContentList {
    public final List items;

    public ContentList(List items) {
        this.items = items;
    }
}
