/*
 * Immutable width and height pair whose equality compares both values.
 */
package uk.co.mivotor.utils.ui;

public class Dimension {

    /**
     * Set once in the constructor with no range check, so zero or negative sizes are kept as
     * given.
     */
    private final int mWidth;
    private final int mHeight;

    public Dimension(int width, int height) {
        super();
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dimension)) {
            return false;
        }
        Dimension other = (Dimension) obj;
        // Two dimensions are equal only when width and height both match; subclasses pass the
        // instanceof check and are compared the same way.
        return mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public String toString() {
        return "Dimension [mWidth=" + mWidth + ", mHeight=" + mHeight + "]";
    }
}
