// Stand-in for the Google data-transport library's schedule callback (not stored by the task).
package listeners;

public interface Unused {
}
