/*
 * AWT button that reports itself as not focus-traversable, so keyboard focus traversal skips it.
 */
package itm.nr.pdfparse;

import java.awt.Button;

class NonFocusableButton extends Button {
    NonFocusableButton(String label) {
        super(label);
    }
    public boolean isFocusTraversable() {
        return false;
    }
    
}
