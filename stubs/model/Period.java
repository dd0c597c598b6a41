// Stand-in for the media session library's timeline period.
package model;

public class Period {
}
