/*
 * Read and write access to one string value through a getter and setter.
 */
package unnamed;

public interface TextLabel {
    String getValue();

    void setValue(String value);
}
