package itm.nr.pdfparse;

/**
 * Internal class used to return cropping/media box values and page rotation
 * from a nested pages tree. The values are interpreted for inheritability, and
 * for <i>missing</i> or <i>erroneous</i> values, default values are used.
 */


class PageBox
    {
    // Box attribute names (interned for identity comparison).
    private static final String mediaBoxKey = "/MediaBox".intern();
    private static final String cropBoxKey = "/CropBox".intern();
    private static final String rotateKey = "/Rotate".intern();
    private static final String resourcesKey = "/Resources".intern();


    // The lower-left media box value.
    private PdfPoint mediaMin;

    // The upper-right media box value.
    private PdfPoint mediaMax;

    // The lower-left crop box value.
    private PdfPoint cropMin;

    // The upper-right crop box value.
    private PdfPoint cropMax;

    // The rotation, in degrees.
    private int rotation;

    // The resources dictionary.
    private PdfDict resources;

    // Class constructor.
    PageBox(PageBox parent, PdfDict pages)
        {

        // Check if the inherited box values can be used.
        if (parent != null)
            {
            // Use parent box value.
            this.mediaMin = parent.mediaMin;
            this.mediaMax = parent.mediaMax;
            this.cropMin = parent.cropMin;
            this.cropMax = parent.cropMax;
            this.rotation = parent.rotation;
            this.resources = parent.resources;
            }
        else
            {
            // Use default values (US letter media size, portrait).
            this.mediaMin = new PdfPoint(0.0, 0.0);
            this.mediaMax = new PdfPoint(612.0, 792.0);
            this.cropMin = new PdfPoint(0.0, 0.0);
            this.cropMax = new PdfPoint(0.0, 0.0);
            this.rotation = 0;
            this.resources = null;
            }

        // Retrieve the MediaBox array object.
		Object obj = pages.get(mediaBoxKey);
		ContentSet box;
		Object v;
		Object v2;

        // Validate the referenced object is an array.
        if (obj instanceof ContentSet && (box = (ContentSet)obj).size() == 4)
            {
            // Lookup the left and bottom values.
            if ((v = box.get(0)) instanceof Number && (v2 = box.get(1)) instanceof Number)
                this.mediaMin = new PdfPoint(((Number)v).doubleValue(), ((Number)v2).doubleValue());

            // Lookup the right and top values.
            if ((v = box.get(2)) instanceof Number && (v2 = box.get(3)) instanceof Number)
                this.mediaMax = new PdfPoint(((Number)v).doubleValue(), ((Number)v2).doubleValue());
            }

        // Retrieve the CropBox array object.
        obj = pages.get(cropBoxKey);

        // Validate the referenced object is an array.
        if (obj instanceof ContentSet && (box = (ContentSet)obj).size() == 4)
            {
            // Lookup the left and bottom values.
            if ((v = box.get(0)) instanceof Number && (v2 = box.get(1)) instanceof Number)
                this.cropMin = new PdfPoint(((Number)v).doubleValue(), ((Number)v2).doubleValue());

            // Lookup the right and top values.
            if ((v = box.get(2)) instanceof Number && (v2 = box.get(3)) instanceof Number)
                this.cropMax = new PdfPoint(((Number)v).doubleValue(), ((Number)v2).doubleValue());
            }

        // Retrieve the rotation value.
        if ((v = pages.get(rotateKey)) instanceof Integer)
            this.rotation = ((Integer)v).intValue();

        // Normalize the rotation value, satisfying 0 <= rotation < 360.
        while (this.rotation < 0)
            this.rotation += 360;

        while (this.rotation >= 360)
            this.rotation -= 360;

        // Retrieve the resources dictionary.
        if ((v = pages.get(resourcesKey)) instanceof PdfDict)
            this.resources = (PdfDict)v;
        }

    PdfPoint getCropMax()
    	{

    	return this.cropMax;
		}

	PdfPoint getCropMin()
		{

		return this.cropMin;
		}

    PdfPoint getMediaMin()
    	{

		return this.mediaMin;
		}

	PdfPoint getMediaMax()
		{

		return this.mediaMax;
		}

	PdfDict getResources()
	{

		return this.resources;
	}

	int getRotation()
	{

		return this.rotation;
	}

    /**
     * Determine whether the crop box is specified, or that it only uses the
     * the undefined default values.
     */
    boolean hasCropBox()
        {

        return cropMin.x < cropMax.x;
        }
    }
