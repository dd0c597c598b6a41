// Stand-in for the media session library's list of loaded children.
package lists;

import java.util.ArrayList;

public class ResultList extends ArrayList<Object> {
}
