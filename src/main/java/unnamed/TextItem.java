/*
 * Wraps one mutable string behind the TextValue getter and setter; the no-argument constructor
 * leaves it null.
 */
package unnamed;

public class TextItem extends ValueBase implements TextValue {
    public String value;
    public TextItem(String value) {
        this.value = value;
    }

    public TextItem() {
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
