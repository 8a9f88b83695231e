/*
 * Wraps one mutable string behind the TextLabel getter and setter; the no-argument constructor
 * leaves it null.
 */
package unnamed;

public class LabelItem extends ValueBase implements TextLabel {
    public String value;
    public LabelItem(String value) {
        this.value = value;
    }

    public LabelItem() {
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
