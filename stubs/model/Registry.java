// Stand-in for the media session library's item registry interface.
package model;

public interface Registry {
}
