// Stand-in for a Play services API's listener type that a ListenerHolder notifies.
package requests;

public interface ServiceResult {
}
