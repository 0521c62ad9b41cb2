/*
 * Declares an empty class with no fields or methods.
 */
package map.stub;

public class Stub {
}
