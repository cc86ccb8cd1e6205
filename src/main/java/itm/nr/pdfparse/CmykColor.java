package itm.nr.pdfparse;

/**
 * Color stored as red, green and blue components, which can be set from
 * cyan-magenta-yellow-black (CMYK), gray or RGB values.
 */


class CmykColor implements Cloneable
    {
    // The red color component.
    private double red = 0.0;

    // The green color component
    private double green = 0.0;

    // The blue color component
    private double blue = 0.0;

    CmykColor()
        {

        // Set the color to black.
        blue = green = red = 0.0;
        }

    /**
     * Clone the color. It does not keep a reference to any shared object
     * state, because all instance fields are of primitive types.
     */
    public Object clone()
        {

        try
            {
            return super.clone();
            }
        catch (CloneNotSupportedException e)
            {
            throw new PdfException2(e.getMessage());
            }
        }

    /**
     * Return the blue component.
     */
      double getBlue() {

        return this.blue;
        }

    /**
     * Return the green component.
     */
     double getGreen()
        {

        return this.green;
        }

    /**
     * Calculate the luminance of the color.
     */
     double luminance()
        {

        double lum = 0.299 * this.red + 0.587 * this.green + 0.114 * this.blue;
        return lum;
        }

    /**
     * Return the red component.
     */
      double getRed()
        {

        return this.red;
        }

    /**
     * Given the parameters, set the Cyan-Magenta-Yellow-Black color.
     */
    void setCmyk(
            double cyan,
            double magenta,
            double yellow,
            double black)
        {

        this.red = 1.0 - (cyan + black);
        if (this.red < 0.0) {

            this.red = 0.0;
            }

        this.green = 1.0 - (magenta + black);
        if (this.green < 0.0) {

            this.green = 0.0;
            }

        this.blue = 1.0 - (yellow + black);
        if (this.blue < 0.0) {

            this.blue = 0.0;
            }
        }

    /**
     * Set the color to a specific gray.
     */
    void setGray(double gray)
        {

        this.red = this.green = this.blue = gray;
        }

    /**
     * Set the color to a specific red, green, and blue mix.
     */
    void setRgb(double red, double green, double blue)
        {

        this.red = red;
        this.green = green;
        this.blue = blue;
        }
    }
