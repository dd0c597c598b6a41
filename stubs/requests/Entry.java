// Stand-in for the image loader's cached entry of one request.
package requests;

public class Entry {
}
