package itm.nr.pdfparse;

import java.util.Vector;

/**
 * A dynamic array of graphics states. Contains a vector of graphics state objects
 * and adds a pending state to it once a point or segment is appended.
 * 
 */
class StateStack implements Cloneable {
    /** true if a new state needs to be added */
    private boolean pending;
    /** the pending state to add */
    private PdfPoint pendingState;
    /** the vector implementation for this stack */
    private Vector stack;

    /**
     * Create an empty stack of graphics states.
     */
    StateStack() {
        pending = false;
        stack = new Vector(16, 16);
    }

    /**
     * Create a clone of this stack. This method creates a new stack of the same
     * capacity as this one and fills it with clones of the objects in this stack.
     * 
     * 
     * @return a clone of this object
     */
    public Object clone() {
        StateStack ret = null;
        try {
            ret = (StateStack) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new PdfException2(ex.getMessage());
        }
        // The vector is copied with cloned states, so changes to the clone's paths do not show in
        // the original. The pending point is shared by reference.
        ret.stack = new Vector(stack.capacity(), 16);
        for (int i = 0, lim = stack.size(); i < lim; i++) {
            ret.stack.addElement(((GraphicsState) stack.elementAt(i)).clone());
        }
        return ret;
    }

    /**
     * End the current state. Ends the current state in the state stack to
     * prevent more coordinates from being added to it.
     */
    void endCurrent() {
        ((GraphicsState) stack.lastElement()).pushIfChanged();
    }

    /**
     * Append a segment to the current path. The new segment is appended to the
     * path in the current state. If a state is pending, it is first added to
     * the stack.
     * 
     * @param next
     *            the new last point on the path to append
     * @param from1
     *            the creation point of the segment to be appended
     * @param from2
     *            the creation point of the segment to be appended
     */
    void appendSegment(PdfPoint next, PdfPoint from1, PdfPoint from2) {
        // A pending state is added only when the first point arrives, so a state that never gets a
        // coordinate never enters the stack.
        if (pending) {
            stack.addElement(new GraphicsState(pendingState));
            pending = false;
        }
        ((GraphicsState) stack.lastElement()).pushSegment(next, from1, from2);
    }

    /**
     * Return the last point of the state on the top of the stack.
     * 
     * 
     * @return the topmost point on the stack
     */
    PdfPoint getTop() {
        // Throws NoSuchElementException if the stack is empty; a pending state is not counted
        // here.
        return ((GraphicsState) stack.lastElement()).last();
    }

    /**
     * Return the size of the stack. Return the number of GraphicsState elements
     * currently in the stack (the stack may be empty).
     * 
     * 
     * @return the current number of elements in the stack
     */
    int size() {
        return stack.size();
    }

    /**
     * Return a specific state object. Return the state object at the specified
     * position within the stack. Index must be a valid position within the stack.
     * 
     * @param index
     *            the stack position of the state to return
     * @return the state at the specified index
     */
    GraphicsState get(int index) {
        return (GraphicsState) stack.elementAt(index);
    }

    /**
     * Test whether there is a current state in the stack. A state exists in the
     * stack if it contains any elements or if an element is pending.
     * 
     * 
     * @return true if there is a current state, false otherwise
     */
    boolean hasState() {
        // Counts a pending state, unlike hasElements, because it becomes current on the next
        // append.
        return (!stack.isEmpty() || pending);
    }

    /**
     * Test whether the stack has any elements, ignoring any pending state.
     * 
     * 
     * @return true if there are states in the stack, false otherwise
     */
    boolean hasElements() {
        return (!stack.isEmpty());
    }

    /**
     * Append a point to the current path. The new point is appended to the path
     * in the current state. If a state is pending, it is first added to the
     * stack.
     * 
     * @param point
     *            the new last point on the path
     */
    void append(PdfPoint point) {
        if (pending) {
            stack.addElement(new GraphicsState(pendingState));
            pending = false;
        }
        ((GraphicsState) stack.lastElement()).push(point);
    }

    /**
     * Set a new pending state. If there is already a pending state this state
     * replaces it. The pending state is not added to the stack until a
     * coordinate is appended with <code>append()</code> or
     * <code>appendSegment()</code>.
     * 
     * @param state
     *            the new pending state
     */
    void setPendingState(PdfPoint state) {
        // Replaces any earlier pending state, which is then dropped without being added.
        pending = true;
        pendingState = state;
    }
}
