/*
 * Interprets page content streams and passes each drawing step to an OutputDevice, keeping a
 * RenderContext for the current graphics state. The constructor collects the font, XObject and
 * colour-space resources, starts the page on the renderer and can clip to a crop box.
 * processPageContents then runs processOperators over a Parser. processOperators gathers operands
 * until an operator token arrives. dispatchOperator finds that operator in the sorted table and
 * checks its arguments, and executeOperator updates the state and calls the renderer. Form
 * XObjects swap the shared parser and graphics state for their own stream and restore both
 * afterwards.
 */
package itm.nr.pdfparse;

import java.util.Enumeration;
import java.util.Hashtable;

// Reads a content stream and informs the renderer of the contents for rendering.

class ContentStreamProcessor {

	// - high-level content stream data --------

	private OutputDevice renderer;      // rendering engine
	/**
	 * Stays null when the resources lack a font dictionary; the Tf operator then reports an error
	 * instead of looking up a font.
	 */
	private Hashtable fonts;  // font dictionary: Hashtable<String, PdfFont>
	private PdfDict xObjects;  // XObject dictionary
	private PdfDict colorSpaces;  // color space dictionary
	private RenderContext graphicsState;  // current graphics state
	private boolean pendingFlush;  // true if the renderer needs a font update
				       //   before the next text is drawn
	private int pendingClip;  // the current clip op (0 for no clip op):
				  //   one of the CLIP_ constants
	private int compatDepth;  // BX/EX compatibility section depth:
				  //   (nonzero means we're inside a compatibility section)
	private Hashtable activeForms = new Hashtable();  // names of the form XObjects
							  //   currently being drawn

	// - low-level content stream data ---------

	private Parser parser;  // Parser object used to read the content stream


	// ---- init and exit --------------------------------------------------

	// Constructor
	//	renderer: rendering engine
	//	resourceId: passed to the renderer when the page starts
	//	res: resource dictionary
	//	rotate, baseMatrix, origin, flags: initial graphics state settings
	//	clipToRect: true means clip to the rectangle from crop0 to crop1
	ContentStreamProcessor(OutputDevice renderer, int resourceId,
			       PdfDict res,
			       int rotate,
			       PdfPoint baseMatrix,
			       PdfPoint origin,
			       boolean clipToRect,
			       PdfPoint crop0, PdfPoint crop1,
			       int flags) {
		// Each resource entry is read only when it is a dictionary; a missing or differently typed
		// entry leaves the matching field null, and the operators that need it check for null
		// before use.
		Object obj1;

		// set up font dictionary
		if (res != null &&
		    (obj1 = res.lookup(FONT_KEY)) instanceof PdfDict) {
			PdfDict fontDict = (PdfDict)obj1;
			// Holds only the fonts that pass the check below; Tf looks a font up by its name
			// operand exactly as given, so that operand must match these keys.
			fonts = new Hashtable(16, (float)0.7);
			Enumeration keys = fontDict.keys();
			while (keys.hasMoreElements()) {
				String fontName = (String)keys.nextElement();
				Object fontObj;

				// A font is kept only when its raw entry is an indirect reference that resolves to
				// a dictionary of type Font; a font dictionary written directly inside the
				// resources is skipped.
				if ((obj1 = fontDict.getRaw(fontName))
				    instanceof PdfRef &&
				    (fontObj = RefResolver.resolve((PdfRef)obj1)) instanceof PdfDict &&
				    ((PdfDict)fontObj).isType(FONT_KEY)) {
					fonts.put(fontName,
						  new PdfFont(fontName,
							      (PdfRef)obj1,
							      (PdfDict)fontObj));
				}
			}
		} else {
			fonts = null;
		}

		// get XObject dictionary
		if (res != null &&
		    (obj1 = res.lookup(XOBJECT_KEY)) instanceof PdfDict) {
			xObjects = (PdfDict)obj1;
		} else {
			xObjects = null;
		}

		// get color space dictionary
		if (res != null && (obj1 = res.lookup(COLOR_SPACE_KEY)) instanceof PdfDict) {
			colorSpaces = (PdfDict)obj1;
		} else {
			colorSpaces = null;
		}

		// The renderer must be stored before the graphics state is built, because RenderContext
		// takes the renderer's upsideDown orientation when it is constructed.
		this.renderer = renderer;

		// set up graphics state
		graphicsState = new RenderContext(rotate, baseMatrix, origin, flags, renderer.upsideDown());
		// A new processor starts with no font update pending, no clip waiting for a path end and
		// no open BX/EX section.
		pendingFlush = false;
		pendingClip = CLIP_NONE;
		compatDepth = 0;

		// set up renderer
		renderer.startPage(resourceId, graphicsState);
		renderer.setDefaultCTM(graphicsState.getCTM());
		renderer.updateAll(graphicsState);

		// clip to the given rectangle
		if (clipToRect) {
			// Builds a closed four-corner path from crop0 to crop1 and clips to it. The path is
			// then cleared, so later path operators start from an empty path and the clip shape is
			// never painted.
			graphicsState.moveTo(crop0);
			graphicsState.lineTo(new PdfPoint(crop1.x, crop0.y));
			graphicsState.lineTo(crop1);
			graphicsState.lineTo(new PdfPoint(crop0.x, crop1.y));
			graphicsState.closePath();
			renderer.clip(graphicsState);
			graphicsState.clearPath();
		}
	}

	// Read an inline image from a content stream.
	private ContentStream readInlineImage() {
		PdfDict dict;
		String key;
		Object value = null;

		// The dictionary is filled from key/value pairs that the parser reads until the ID token.
		// The image data after ID is left unread in the underlying stream.
		dict = new PdfDict();
		value = parser.readObject();
		// INLINE_IMAGE_ID is compared by reference, so the loop stops only when the parser returns
		// the same interned "ID" string. It also stops at end of input.
		while (value != INLINE_IMAGE_ID && !(value instanceof EndToken)) {
			// A key that is not a name is reported. One more object is read and thrown away as its
			// value, and the loop continues with the object after that.
			if (!(value instanceof String) ||
			    !((String)value).startsWith("/")) {
			    PdfError.reportAt(parser.getOffset(),
						"Inline image dictionary key must be a name object");
				parser.readObject();
				value = parser.readObject();
				continue;
			}
			// The key keeps its leading slash, and stream code later looks up abbreviated keys
			// such as "/W" in this same form.
			key = (String)value;
			value = parser.readObject();
			// A missing or unreadable value ends the dictionary early. The pairs read so far are
			// still used for the image.
			if (value instanceof EndToken ||
			    value instanceof ErrorObject) {
				break;
			}
			dict.set(key, value);
			value = parser.readObject();
		}
		// At end of input the error is reported, but an image stream is still built from the
		// partial dictionary and returned to the BI handler.
		if (value instanceof EndToken) {
			PdfError.reportAt(parser.getOffset(),
					"End of file in inline image");
		}

		// wrap the inline image data in a stream
		return new InlineImageStream(parser.getStream(),
							dict).addFilters();
	}

	// Check the type of <arg>.  Does not do any dereferencing.
	boolean isValidOperand(Object arg, int type) {
		// Operators are bare strings and names are strings that start with "/". The name cases
		// test that prefix, because the value itself is never resolved.
		switch (type) {
		case TYPE_BOOLEAN:
			return arg instanceof Boolean;
		case TYPE_INTEGER:
			return arg instanceof Integer;
		case TYPE_NUMBER:
			return arg instanceof Number;
		case TYPE_STRING:
			return arg instanceof PdfString;
		case TYPE_NAME:
			// Given "/F1" this returns true and given "Tf" it returns false. The same prefix test
			// in processOperators keeps names as operands.
			return arg instanceof String &&
			       ((String)arg).startsWith("/");
		case TYPE_ARRAY:
			return arg instanceof ContentSet;
		case TYPE_DICT_OR_NAME:
			return arg instanceof PdfDict ||
			       (arg instanceof String &&
				((String)arg).startsWith("/"));
		case TYPE_NUMBER_OR_NAME:
			return arg instanceof Number ||
			       (arg instanceof String &&
				((String)arg).startsWith("/"));
		}

		// Any type code not listed in the switch is rejected, so an operator table entry with such
		// a code always fails the type check.
		return false;
	}

	// ---- rendering ------------------------------------------------------

	// Render a content stream.
	void processPageContents(Object contentStream) {

		// check for old-style segmented page contents
		if (contentStream instanceof ContentSet) {
			// Every element of an old-style contents array must be a stream. A single bad element
			// stops the whole page before any operator is processed.
			ContentSet array = (ContentSet)contentStream;
			for (int i = 0; i < array.size(); ++i) {
				if (!(array.get(i) instanceof ContentStream)) {
					PdfError.report("Weird page contents");
					return;
				}
			}
		} else if (!(contentStream instanceof ContentStream)) {
			PdfError.report("Weird page contents");
			return;
		}

		// The array or the single stream is handed to the Lexer as it is, and the parser reads
		// tokens across all its parts in order.
		parser = new Parser(
						   new Lexer(contentStream));
		processOperators();
		parser.close();

		// endPage runs once per processPageContents call; processForm draws forms without it.
		renderer.endPage();
	}

	// Issue pending graphics operations at the end of a path.
	private void endPath() {
		// A clip set by W or W* takes effect only here, once the path is painted or ended with n.
		// The clip is skipped when no path was built.
		if (graphicsState.isPath()) {
			if (pendingClip == CLIP_NONZERO) {
				renderer.clip(graphicsState);
			} else if (pendingClip == CLIP_EVENODD) {
				renderer.eoClip(graphicsState);
			}
		}
		// The pending clip is reset on every call, even without a path, so a W that has no path
		// never carries over to a later path.
		pendingClip = CLIP_NONE;
		graphicsState.clearPath();
	}

	// Process a form object.
	private void processForm(ContentStream str) {
		// The form's matrix is concatenated onto the current CTM and its bounding box is used as a
		// clip. Its operators then run in a nested graphics state with their own parser.
		double[] matrix = new double[6];
		double[] bbox = new double[4];
		ContentSet matrixArray, bboxArray;
		Parser oldParser;
		Object ty;
		Object obj1, obj2;
		int i;

		PdfDict resDict = str.getDict();

		// check form type
		ty = resDict.lookup(FORM_TYPE_KEY);
		// FormType, Matrix and BBox are all checked before any state is saved, so these early
		// returns leave nothing to undo.
		if (!(ty instanceof Integer) || ((Integer)ty).intValue() != 1) {
			PdfError.reportAt(parser.getOffset(),
					    "Unknown form type");
			return;
		}

		// get matrix
		if (!((obj1 = resDict.lookup(MATRIX_KEY)) instanceof ContentSet) ||
		    ((ContentSet)obj1).size() != 6) {
			PdfError.reportAt(parser.getOffset(),
					    "Bad form matrix");
			return;
		} else {
			matrixArray = (ContentSet)obj1;
		}

		// get bounding box
		if (!((obj1 = resDict.lookup(BBOX_KEY)) instanceof ContentSet) ||
		    ((ContentSet)obj1).size() != 4) {
			PdfError.reportAt(parser.getOffset(),
					    "Bad form bounding box");
			return;
		} else {
			bboxArray = (ContentSet)obj1;
		}

		// save the graphics state
		renderer.saveState(graphicsState);
		graphicsState = graphicsState.save();
		// The parser is replaced below with one for the form's stream; the outer parser
		// is kept here and restored afterwards.
		oldParser = parser;

		// set the form matrix
		for (i = 0; i < 6; ++i) {
			// A non-numeric matrix entry is found only after the state has been saved, so this
			// path has to unwind before it returns.
			if (!((obj2 = matrixArray.get(i))
			      instanceof Number)) {
				PdfError.report("Bad form matrix");
				// Returning here first pops the state pushed above, so both stacks stay
				// paired.
				graphicsState = graphicsState.restore();
				renderer.restoreState(graphicsState);
				return;
			}
			matrix[i] = ((Number)obj2).doubleValue();
		}
		graphicsState.concatCTM(matrix[0], matrix[1], matrix[2], matrix[3],
					       matrix[4], matrix[5]);
		renderer.updateCTM(graphicsState,
					matrix[0], matrix[1], matrix[2], matrix[3],
					matrix[4], matrix[5]);

		// set the clipping rectangle
		for (i = 0; i < 4; ++i) {
			if (!((obj2 = bboxArray.get(i))
			      instanceof Number)) {
				PdfError.report("Bad form bounding box");
				graphicsState = graphicsState.restore();
				renderer.restoreState(graphicsState);
				return;
			}
			bbox[i] = ((Number)obj2).doubleValue();
		}
		// A clip path is built from the bounding-box values, clipped and then cleared, so the
		// form's own painting operators start with an empty path.
		graphicsState.moveTo(new PdfPoint(bbox[0], bbox[1]));
		graphicsState.lineTo(new PdfPoint(bbox[0] + bbox[2], bbox[1]));
		graphicsState.lineTo(new PdfPoint(bbox[0] + bbox[2],
							      bbox[1] + bbox[3]));
		graphicsState.lineTo(new PdfPoint(bbox[0], bbox[1] + bbox[3]));
		graphicsState.closePath();
		renderer.clip(graphicsState);
		graphicsState.clearPath();

		// draw it
		parser = new Parser(
						   new Lexer(str));
		// processOperators works on the shared parser field, so the outer parser must be put back
		// after the form's stream is closed. Otherwise reading of the outer stream could not
		// continue.
		processOperators();
		parser.close();

		// restore the graphics state
		parser = oldParser;
		// The restore is done in the reverse order of the save: the RenderContext is popped first
		// and the renderer gets the outer state.
		graphicsState = graphicsState.restore();
		renderer.restoreState(graphicsState);
	}

	// Process an image object.
	private void processImage(ContentStream str,
						   boolean inlineImg) {
		PdfDict resDict;
		Object obj1, obj2;
		int bitsPerComponent;
		int width, height;

		// get stream dict
		resDict = str.getDict();

		// get size
		if ((obj1 = resDict.lookup(WIDTH_KEY)) == null) {
			// Each image key is tried in its full form and then in its abbreviated inline form, so
			// one routine serves both XObject and inline images.
			obj1 = resDict.lookup(WIDTH_ABBREV_KEY);
		}
		if (!(obj1 instanceof Integer)) {
			PdfError.report("Bad/missing image width");
			return;
		}
		// Width, height and bits per component must be direct integers. If any of them is missing
		// or has another type, the image is dropped and nothing is drawn.
		width = ((Integer)obj1).intValue();
		if ((obj1 = resDict.lookup(HEIGHT_KEY)) == null) {
			obj1 = resDict.lookup(HEIGHT_ABBREV_KEY);
		}
		if (!(obj1 instanceof Integer)) {
			PdfError.report("Bad/missing image height");
			return;
		}
		height = ((Integer)obj1).intValue();

		// get the mask flag
		if ((obj1 = resDict.lookup(IMAGE_MASK_KEY)) == null) {
			obj1 = resDict.lookup(IMAGE_MASK_ABBREV_KEY);
		}
		// The mask flag defaults to false. A value of the wrong type is reported but still treated
		// as false, so the image is drawn as a colour image.
		boolean imgMask = false;
		if (obj1 instanceof Boolean) {
			imgMask = ((Boolean)obj1).booleanValue();
		} else if (obj1 != null) {
			PdfError.report("Bad image mask flag");
		}

		// get the bits-per-component
		if ((obj1 = resDict.lookup(BITS_PER_COMPONENT_KEY))
		    == null) {
			obj1 = resDict.lookup(BITS_PER_COMPONENT_ABBREV_KEY);
		}
		if (!(obj1 instanceof Integer)) {
			PdfError.report("Bad/missing image bits per component");
			return;
		}
		bitsPerComponent = ((Integer)obj1).intValue();

		// An image mask is drawn with the current fill colour through drawImageMask and needs
		// exactly one bit per component.
		if (imgMask) {

			// handle single-bit image masks
			if (bitsPerComponent != 1) {
				PdfError.report("Image mask has bpc != 1");
				return;
			}
			// Only the first Decode entry is checked. For example, Decode [1 0] starts with
			// integer 1 and sets invert, while [0 1] or a missing array leaves it false.
			boolean invert = false;
			if ((obj2 = resDict.lookup(DECODE_KEY))
			    == null) {
				obj2 = resDict.lookup(DECODE_ABBREV_KEY);
			}
			if (obj2 instanceof ContentSet) {
				ContentSet decodeArray = (ContentSet)obj2;
				if ((obj2 = decodeArray.get(0)) instanceof Integer &&
				    ((Integer)obj2).intValue() == 1) {
					invert = true;
				}
			} else if (obj2 != null) {
				PdfError.report("Bad image mask decode parameter");
			}
			renderer.drawImageMask(graphicsState,
						      str, width, height, invert, inlineImg);

		} else {

			// get color space
			if ((obj1 = resDict.lookup(COLOR_SPACE_KEY)) == null) {
				obj1 = resDict.lookup(CS_KEY);
			}
			PdfColorSpace colorSpace;
			// A colour-space name such as "/CS0" is replaced by its entry in the resource
			// colour-space dictionary when one exists. Otherwise the name itself goes to
			// PdfColorSpace.
			if (obj1 instanceof String &&
			    ((String)obj1).startsWith("/") &&
			    colorSpaces != null &&
			    (obj2 = colorSpaces.lookup((String)obj1))
			    != null) {
				obj1 = obj2;
			}
			// A colour space that PdfColorSpace cannot build, or a decode map that ImageColorMap
			// rejects, is reported and the image is skipped.
			try {
				colorSpace = new PdfColorSpace(obj1);
			} catch (PdfException e) {
				PdfError.report(e.getMessage());
				return;
			}

			// get decode map
			if ((obj1 = resDict.lookup(DECODE_KEY)) == null) {
				obj1 = resDict.lookup(DECODE_ABBREV_KEY);
			}
			// The Decode entry is optional. A null value passes through to ImageColorMap, while
			// any value that is not an array stops the image.
			if (!(obj1 instanceof ContentSet) &&
			    obj1 != null) {
				PdfError.report("Bad image decode parameter");
				return;
			}
			ImageColorMap imgParams;
			try {
				imgParams = new ImageColorMap(bitsPerComponent,
								     obj1, colorSpace);
			} catch (PdfException e) {
				PdfError.report(e.getMessage());
				return;
			}

			renderer.drawImage(graphicsState, str,
						width, height, imgParams, inlineImg);
		}
	}

	// Execute a content stream operator.
	private void executeOperator(int opcode, Object[] args, int nArgs) {
		Object obj1, obj2;
		double u0, v0, u1, v1;
		double matrix[] = new double[6];
		int i;

		// By the time this runs, dispatchOperator has already checked the argument count and
		// types. That is why the cases below cast args directly without checking them.
		switch (opcode) {
		case SAVE_STATE:
			// q pushes the renderer state before the context is saved, and Q pops the context
			// before telling the renderer. This keeps both stacks at the same depth.
			renderer.saveState(graphicsState);
			graphicsState = graphicsState.save();
			break;
		case RESTORE_STATE:
			graphicsState = graphicsState.restore();
			renderer.restoreState(graphicsState);
			break;
		case CONCAT_MATRIX:
			matrix[0] = ((Number)args[0]).doubleValue();
			matrix[1] = ((Number)args[1]).doubleValue();
			matrix[2] = ((Number)args[2]).doubleValue();
			matrix[3] = ((Number)args[3]).doubleValue();
			matrix[4] = ((Number)args[4]).doubleValue();
			matrix[5] = ((Number)args[5]).doubleValue();
			graphicsState.concatCTM(matrix[0], matrix[1],
						       matrix[2], matrix[3],
						       matrix[4], matrix[5]);
			renderer.updateCTM(graphicsState,
						matrix[0], matrix[1],
						matrix[2], matrix[3],
						matrix[4], matrix[5]);
			// After a CTM change the renderer's font setup must be refreshed, so pendingFlush
			// makes showText call updateFont before the next string.
			pendingFlush = true;
			break;
		case SET_DASH:
			// An empty dash array is passed on as null, not as a zero-length array. A dash element
			// that is not a number is reported and stored as 0.
			ContentSet array = (ContentSet)args[0];
			int length = array.size();
			double[] lengthArray = null;
			if (length != 0) {
				lengthArray = new double[length];
				for (int z = 0; z < length; z++) {
					obj2 = array.get(z);
					if (obj2 instanceof Number) {
						lengthArray[z] = ((Number) obj2).doubleValue();
					} else {
						lengthArray[z] = 0;
						PdfError.report("Bad dash array element");
					}
				}
			}

			double start = ((Number)args[1]).doubleValue();
			graphicsState.setLineDash(lengthArray, start);
			renderer.updateLineDash(graphicsState);
			break;
		case SET_FLATNESS:
			graphicsState.setFlatness(((Number)args[0]).intValue());
			renderer.updateFlatness(graphicsState);
			break;
		case SET_LINE_JOIN:
			graphicsState.setLineJoin((Integer)
							      args[0]);
			renderer.updateLineJoin(graphicsState);
			break;
		case SET_LINE_CAP:
			graphicsState.setLineCap((Integer)
							       args[0]);
			renderer.updateLineCap(graphicsState);
			break;
		case SET_MITER_LIMIT:
			graphicsState.setMiterLimit(((Number)
							    args[0]).doubleValue());
			renderer.updateMiterLimit(graphicsState);
			break;
		case SET_LINE_WIDTH:
			graphicsState.setLineWidth(((Number)
							    args[0]).doubleValue());
			renderer.updateLineWidth(graphicsState);
			break;
		case SET_GRAPHICS_STATE:
			break;
		case SET_GRAY_FILL:
			graphicsState.setFillColorSpace(new PdfColorSpace(1));
			graphicsState.setFillGray(((Number)
							    args[0]).doubleValue());
			renderer.updateFillColor(graphicsState);
			break;
		case SET_GRAY_STROKE:
			graphicsState.setStrokeColorSpace(new PdfColorSpace(1));
			graphicsState.setStrokeGray(((Number)
							       args[0]).doubleValue());
			renderer.updateStrokeColor(graphicsState);
			break;
		case SET_CMYK_FILL:
			graphicsState.setFillColorSpace(new PdfColorSpace(2));
			graphicsState.setFillCMYK(((Number)args[0]).doubleValue(),
						       ((Number)args[1]).doubleValue(),
						       ((Number)args[2]).doubleValue(),
						       ((Number)args[3]).doubleValue());
			renderer.updateFillColor(graphicsState);
			break;
		case SET_CMYK_STROKE:
			graphicsState.setStrokeColorSpace(new PdfColorSpace(2));
			graphicsState.setStrokeCMYK(((Number)args[0]).doubleValue(),
						       ((Number)args[1]).doubleValue(),
						       ((Number)args[2]).doubleValue(),
						       ((Number)args[3]).doubleValue());
			renderer.updateStrokeColor(graphicsState);
			break;
		case SET_RGB_FILL:
			graphicsState.setFillColorSpace(new PdfColorSpace(3));
			graphicsState.setFillRGB(((Number)args[0]).doubleValue(),
						       ((Number)args[1]).doubleValue(),
						       ((Number)args[2]).doubleValue());
			renderer.updateFillColor(graphicsState);
			break;
		case SET_RGB_STROKE:
			graphicsState.setStrokeColorSpace(new PdfColorSpace(3));
			graphicsState.setStrokeRGB(((Number)args[0]).doubleValue(),
						       ((Number)args[1]).doubleValue(),
						       ((Number)args[2]).doubleValue());
			renderer.updateStrokeColor(graphicsState);
			break;
		case SET_FILL_COLORSPACE:
			double comps[] = new double[4];
			// The colour space named by cs or CS is looked up in the resource dictionary first,
			// and the name itself is used when there is no such dictionary or entry.
			obj1 = (String)args[0];
			if (colorSpaces == null ||
			    (obj2 = colorSpaces.lookup((String)obj1))
					== null) {
				// When colour-space construction fails, the error is reported and the previous
				// colour space stays in place.
				obj2 = args[0];
			}
			PdfColorSpace colorSpace = null;
			try {
				colorSpace = new PdfColorSpace(obj2);
				graphicsState.setFillColorSpace(colorSpace);
			} catch (PdfException e) {
				PdfError.reportAt(parser.getOffset(), e.getMessage());
			}
			// All four components are reset to 0 whether or not the space was built, so the fill
			// colour starts over after every cs.
			comps[3] = 0;
			comps[2] = 0;
			comps[1] = 0;
			comps[0] = 0;
			graphicsState.setFillColor(comps);
			renderer.updateFillColor(graphicsState);
			break;
		case SET_STROKE_COLORSPACE:
			double comps2[] = new double[4];
			obj1 = (String)args[0];
			if (colorSpaces == null ||
			    (obj2 = colorSpaces.lookup((String)obj1))
					== null) {
				obj2 = args[0];
			}
			PdfColorSpace colorSpace2 = null;
			try {
				colorSpace2 = new PdfColorSpace(obj2);
				graphicsState.setStrokeColorSpace(colorSpace2);
			} catch (PdfException e) {
				PdfError.reportAt(parser.getOffset(), e.getMessage());
			}
			comps2[3] = 0;
			comps2[2] = 0;
			comps2[1] = 0;
			comps2[0] = 0;
			graphicsState.setStrokeColor(comps2);
			renderer.updateStrokeColor(graphicsState);
			break;
		case SET_FILL_COLOR:
			double comps3[] = new double[4];
			comps3[3] = 0;
			comps3[2] = 0;
			comps3[1] = 0;
			comps3[0] = 0;
			// sc and SC accept up to four numbers. Each component is clamped to 0..1, so 1.3
			// becomes 1 and -0.2 becomes 0, and unused slots stay 0.
			for (i = 0; i < nArgs; i++) {
				comps3[i] = ((Number)args[i]).doubleValue();
				if (comps3[i] < 0) {
					comps3[i] = 0;
				} else if (comps3[i] > 1) {
					comps3[i] = 1;
				}
			}
			graphicsState.setFillColor(comps3);
			renderer.updateFillColor(graphicsState);
			break;
		case SET_STROKE_COLOR:
			double comps4[] = new double[4];
			comps4[3] = 0;
			comps4[2] = 0;
			comps4[1] = 0;
			comps4[0] = 0;
			for (i = 0; i < nArgs; i++) {
				comps4[i] = ((Number)args[i]).doubleValue();
				if (comps4[i] < 0) {
					comps4[i] = 0;
				} else if (comps4[i] > 1) {
					comps4[i] = 1;
				}
			}
			graphicsState.setStrokeColor(comps4);
			renderer.updateStrokeColor(graphicsState);
			break;
		case SET_FILL_COLOR_N:
			double comps5[] = new double[4];
			comps5[3] = 0;
			comps5[2] = 0;
			comps5[1] = 0;
			comps5[0] = 0;
			// scn and SCN stop at the first operand that is not a number, such as a pattern name.
			// For example, 0.5 /P1 sets only the first component, and the rest stay 0.
			for (i = 0; i < nArgs &&
			     i < 4 &&
			     args[i] instanceof Number; i++) {
				comps5[i] = ((Number)args[i]).doubleValue();
				if (comps5[i] < 0) {
					comps5[i] = 0;
				} else if (comps5[i] > 1) {
					comps5[i] = 1;
				}
			}
			graphicsState.setFillColor(comps5);
			renderer.updateFillColor(graphicsState);
			break;
		case SET_STROKE_COLOR_N:
			double comps6[] = new double[4];
			comps6[3] = 0;
			comps6[2] = 0;
			comps6[1] = 0;
			comps6[0] = 0;
			for (i = 0; i < nArgs &&
			     i < 4 &&
			     args[i] instanceof Number; i++) {
				comps6[i] = ((Number)args[i]).doubleValue();
				if (comps6[i] < 0) {
					comps6[i] = 0;
				} else if (comps6[i] > 1) {
					comps6[i] = 1;
				}
			}
			graphicsState.setStrokeColor(comps6);
			renderer.updateStrokeColor(graphicsState);
			break;
		case MOVE_TO:
			graphicsState.moveTo(new PdfPoint(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue()));
			break;
		case LINE_TO:
			// l, c, v and y need a current point. Without one they report an error and leave the
			// path unchanged.
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No current point in lineto");
				return;
			}
			graphicsState.lineTo(new PdfPoint(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue()));
			break;
		case CURVE_TO:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No current point in curveto");
				return;
			}
			graphicsState.curveTo(new PdfPoint(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue()),
						       new PdfPoint(((Number)args[2]).doubleValue(), ((Number)args[3]).doubleValue()),
						       new PdfPoint(((Number)args[4]).doubleValue(), ((Number)args[5]).doubleValue()));
			break;
		case CURVE_TO_V:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No current point in curveto1");
				return;
			}
			// v uses the current point as the first control point. The two operand pairs give the
			// second control point and the end point.
			graphicsState.curveTo(graphicsState.getCurPt(),
						       new PdfPoint(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue()),
						       new PdfPoint(((Number)args[2]).doubleValue(), ((Number)args[3]).doubleValue()));
			break;
		case CURVE_TO_Y:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No current point in curveto2");
				return;
			}
			// y repeats its second pair as both the second control point and the end point, so the
			// curve ends with that control point on the end point.
			graphicsState.curveTo(new PdfPoint(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue()),
						       new PdfPoint(((Number)args[2]).doubleValue(), ((Number)args[3]).doubleValue()),
						       new PdfPoint(((Number)args[2]).doubleValue(), ((Number)args[3]).doubleValue()));
			break;
		case RECT:
			// re gives a corner and a width and height. For example, 10 20 30 40 re builds the
			// corners (10,20), (40,20), (40,60) and (10,60) and closes the path.
			u0 = ((Number)args[0]).doubleValue();
			v0 = ((Number)args[1]).doubleValue();
			u1 = ((Number)args[2]).doubleValue();
			v1 = ((Number)args[3]).doubleValue();
			graphicsState.moveTo(new PdfPoint(u0, v0));
			graphicsState.lineTo(new PdfPoint(u0 + u1, v0));
			graphicsState.lineTo(new PdfPoint(u0 + u1, v0 + v1));
			graphicsState.lineTo(new PdfPoint(u0, v0 + v1));
			graphicsState.closePath();
			break;
		case CLOSE_PATH:
			// h needs an existing path. Closing with no path is reported and does nothing.
			if (!graphicsState.isPath()) {
				PdfError.reportAt(parser.getOffset(),
						    "No current point in closepath");
				return;
			}
			graphicsState.closePath();
			break;
		case END_PATH:
			// n paints nothing and only applies any pending clip and clears the path.
			endPath();
			break;
		case STROKE:
			// Every painting operator reports an error when there is no current point. It paints
			// only when a path exists, then ends the path through endPath, which also applies a
			// pending W or W*.
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in stroke");
				return;
			}
			if (graphicsState.isPath()) {
				renderer.stroke(graphicsState);
			}
			endPath();
			break;
		case CLOSE_STROKE:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in closepath/stroke");
				return;
			}
			if (graphicsState.isPath()) {
				graphicsState.closePath();
				renderer.stroke(graphicsState);
			}
			endPath();
			break;
		case FILL:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in fill");
				return;
			}
			if (graphicsState.isPath()) {
				renderer.fill(graphicsState);
			}
			endPath();
			break;
		case EO_FILL:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in eofill");
				return;
			}
			if (graphicsState.isPath()) {
				renderer.eoFill(graphicsState);
			}
			endPath();
			break;
		case FILL_STROKE:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in fill/stroke");
				return;
			}
			if (graphicsState.isPath()) {
				renderer.fill(graphicsState);
				renderer.stroke(graphicsState);
			}
			endPath();
			break;
		case CLOSE_FILL_STROKE:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in closepath/fill/stroke");
				return;
			}
			if (graphicsState.isPath()) {
				graphicsState.closePath();
				renderer.fill(graphicsState);
				renderer.stroke(graphicsState);
			}
			endPath();
			break;
		case EO_FILL_STROKE:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in eofill/stroke");
				return;
			}
			if (graphicsState.isPath()) {
				renderer.eoFill(graphicsState);
				renderer.stroke(graphicsState);
			}
			endPath();
			break;
		case CLOSE_EO_FILL_STROKE:
			if (!graphicsState.isCurPt()) {
				PdfError.reportAt(parser.getOffset(),
						    "No path in closepath/eofill/stroke");
				return;
			}
			if (graphicsState.isPath()) {
				graphicsState.closePath();
				renderer.eoFill(graphicsState);
				renderer.stroke(graphicsState);
			}
			endPath();
			break;
		case CLIP:
			// W and W* only record the clip rule. endPath applies it after the next painting
			// operator or n, so painting still uses the unclipped area.
			pendingClip = CLIP_NONZERO;
			break;
		case EO_CLIP:
			pendingClip = CLIP_EVENODD;
			break;
		case BEGIN_TEXT:
			// BT resets the text matrix to the identity and the text position to the origin. It
			// also marks the font for refresh, because the text matrix affects the renderer's font
			// setup.
			graphicsState.setTextMat(1, 0, 0, 1, 0, 0);
			graphicsState.textMoveTo(new PdfPoint(0.0, 0.0));
			renderer.updateTextMat(graphicsState);
			renderer.updateTextPos(graphicsState);
			pendingFlush = true;
			break;
		case END_TEXT:
			break;
		case SET_CHAR_SPACING:
			graphicsState.setCharSpace(((Number)args[0]).doubleValue());
			renderer.updateCharSpace(graphicsState);
			break;
		case SET_FONT:
			if (fonts == null) {
				PdfError.reportAt(parser.getOffset(),
						    "setfont without font dictionary");
				return;
			}
			// The font operand is used as the key exactly as parsed, so it matches only a resource
			// key written in the same form.
			if ((obj1 = fonts.get(args[0]))
					== null) {
				PdfError.reportAt(parser.getOffset(),
						    "unknown font tag '" +
						    args[0] + "'");
				return;
			}
			PdfFont font = (PdfFont)obj1;

			graphicsState.setFont(font,
							     ((Number)args[1]).doubleValue());
			// The renderer is not told about the new font at once; showText sends it just before
			// the next string is drawn.
			pendingFlush = true;
			break;
		case SET_LEADING:
			graphicsState.setLeading(((Number)args[0]).doubleValue());
			break;
		case SET_RENDER_MODE:
			graphicsState.setRender((Integer)
								 args[0]);
			renderer.updateRender(graphicsState);
			break;
		case SET_RISE:
			graphicsState.setRise(((Number)args[0]).doubleValue());
			renderer.updateRise(graphicsState);
			break;
		case SET_WORD_SPACING:
			graphicsState.setWordSpace(((Number)args[0]).doubleValue());
			renderer.updateWordSpace(graphicsState);
			break;
		case SET_HORIZ_SCALING:
			graphicsState.setHorizScaling(((Number)args[0]).doubleValue());
			renderer.updateHorizScaling(graphicsState);
			break;
		case MOVE_TEXT:
			PdfPoint tmp = graphicsState.getLinePos();
			graphicsState.textMoveTo(new PdfPoint(
					tmp.x + ((Number)args[0]).doubleValue(),
					tmp.y + ((Number)args[1]).doubleValue()));
			renderer.updateTextPos(graphicsState);
			break;
		case MOVE_TEXT_SET_LEADING:
			// TD moves like Td and also sets the leading to minus its y offset. For example, 0 -14
			// TD sets the leading to 14, so a later T* moves down 14 units.
			tmp = graphicsState.getLinePos();
			u0 = ((Number)args[0]).doubleValue();
			v0 = ((Number)args[1]).doubleValue();
			graphicsState.setLeading(-v0);
			graphicsState.textMoveTo(new PdfPoint(tmp.x + u0,
							       tmp.y + v0));
			renderer.updateTextPos(graphicsState);
			break;
		case SET_TEXT_MATRIX:
			graphicsState.setTextMat(((Number)args[0]).doubleValue(),
						       ((Number)args[1]).doubleValue(),
						       ((Number)args[2]).doubleValue(),
						       ((Number)args[3]).doubleValue(),
						       ((Number)args[4]).doubleValue(),
						       ((Number)args[5]).doubleValue());
			graphicsState.textMoveTo(new PdfPoint(0, 0));
			renderer.updateTextMat(graphicsState);
			renderer.updateTextPos(graphicsState);
			pendingFlush = true;
			break;
		case NEXT_LINE:
			// T*, ' and " all move from the start of the current line, not from the current point,
			// and go down by the leading.
			tmp = graphicsState.getLinePos();
			graphicsState.textMoveTo(new PdfPoint(tmp.x, 
		    			(tmp.y - graphicsState.getLeading())));
			renderer.updateTextPos(graphicsState);
			break;
		case SHOW_TEXT:
			if (graphicsState.getFont() == null) {
				PdfError.reportAt(parser.getOffset(),
						    "No font in show");
				return;
			}
			showText(((PdfString)args[0]).getText());
			break;
		case NEXT_LINE_SHOW:
			if (graphicsState.getFont() == null) {
				PdfError.reportAt(parser.getOffset(),
						    "No font in move/show");
				return;
			}
			tmp = graphicsState.getLinePos();
			graphicsState.textMoveTo(new PdfPoint(tmp.x,
							      tmp.y -
							      graphicsState.getLeading()));
			renderer.updateTextPos(graphicsState);
			showText(((PdfString)args[0]).getText());
			break;
		case NEXT_LINE_SHOW_SPACED:
			if (graphicsState.getFont() == null) {
				PdfError.reportAt(parser.getOffset(),
						    "No font in move/set/show");
				return;
			}
			// For ", the two numbers are the word spacing and then the character spacing. They are
			// set before the line move so that the string shown after it uses them.
			graphicsState.setWordSpace(((Number)args[0]).doubleValue());
			graphicsState.setCharSpace(((Number)args[1]).doubleValue());
			tmp = graphicsState.getLinePos();
			graphicsState.textMoveTo(new PdfPoint(tmp.x,
							      tmp.y - graphicsState.getLeading()));
			renderer.updateWordSpace(graphicsState);
			renderer.updateCharSpace(graphicsState);
			renderer.updateTextPos(graphicsState);
			showText(((PdfString)args[2]).getText());
			break;
		case SHOW_TEXT_ARRAY:
			if (graphicsState.getFont() == null) {
				PdfError.reportAt(parser.getOffset(),
						    "No font in show/space");
				return;
			}
			// In a TJ array, numbers adjust the position in thousandths of the font size, and
			// strings are drawn through showText. Any other element is reported and skipped.
			ContentSet textArray = (ContentSet)args[0];
			for (i = 0; i < textArray.size(); ++i) {
				obj1 = textArray.get(i);
				if (obj1 instanceof Number) {
					double dx = ((Number)obj1).doubleValue();
					// The offset is subtracted. For example, -250 with font size 10 moves the text
					// 2.5 units forward, and 250 moves it 2.5 units back.
					graphicsState.textShift(
						-dx * 0.001 * graphicsState.getFontSize());
					// The renderer receives the raw array value dx and not the scaled shift.
					renderer.updateTextShift(graphicsState, dx);
				} else if (obj1 instanceof PdfString) {
					this.showText(((PdfString)obj1).getText());
				} else {
					PdfError.reportAt(parser.getOffset(),
							    "Element of show/space array must be number or string");
				}
			}
			break;
		case DO_XOBJECT:
			if (xObjects == null) {
				PdfError.reportAt(parser.getOffset(),
						    "No XObject dictionary in 'Do' operator");
				return;
			}
			// The XObject name is looked up in the resources. The result must be a stream whose
			// dictionary has type XObject before its subtype is checked.
			if (!((obj1 = xObjects.lookup((String)args[0]))
			      instanceof ContentStream) ||
			    !((ContentStream)obj1).getDict().isType(XOBJECT_KEY)) {
				PdfError.reportAt(parser.getOffset(),
						    "XObject '" + args[0] +
						    "' is unknown or wrong type");
				return;
			}
			ContentStream xObject = (ContentStream)obj1;
			Object subtype = xObject.getDict().lookup(SUBTYPE_KEY);
			// The subtype is compared by reference with the interned constants, so it matches only
			// when the lookup returns that same interned string.
			if (subtype == IMAGE_VALUE) {
				processImage(xObject, false);
			} else if (subtype == FORM_VALUE) {
				String formName = (String)args[0];
				// Forms are tracked by resource name while they are drawn, so a form that calls Do
				// on itself, directly or through other forms, is reported instead of recursing.
				if (activeForms.containsKey(formName)) {
					PdfError.reportAt(parser.getOffset(),
							    "XObject '" + formName +
							    "' is drawn within itself");
					return;
				}
				activeForms.put(formName, formName);
				// The finally block removes the name even if processForm throws, so a failed form
				// can still be drawn later from another place.
				try {
					processForm(xObject);
				} finally {
					activeForms.remove(formName);
				}
			} else if (subtype instanceof String &&
				   ((String)subtype).startsWith("/")) {
				PdfError.reportAt(parser.getOffset(),
						    "Unknown XObject subtype '" +
						    subtype + "'");
			} else {
				PdfError.reportAt(parser.getOffset(),
						    "XObject subtype is missing or wrong type");
			}
			break;
		case BEGIN_INLINE_IMAGE:
			ContentStream image;
			// BI reads the inline dictionary and draws the image, then skips ahead in the base
			// stream to the end marker so that parsing continues after the image.
			if ((image = readInlineImage()) != null) {
				processImage(image, true);
				// skip to the end of the image data ("EI")
				int lst = image.getBaseStream().getChar();
				// Reads the data in pairs of characters until it finds 'E' then 'I', or reaches
				// end of stream (-1). For example, the bytes "x E I" stop the loop once 'I' is
				// read.
				int cur = image.getBaseStream().getChar();
				while ((lst != 'E' || cur != 'I') && cur != -1) {
					lst = cur;
					cur = image.getBaseStream().getChar();
				}
				image.close();
			}
			break;
		case INLINE_IMAGE_DATA:
			// we should never see this -- it is handled
			// by the BI operator
			PdfError.reportAt(parser.getOffset(),
					    "Internal: got 'ID' operator");
			break;
		case END_INLINE_IMAGE:
			// we should never see this -- it is handled
			// by the BI operator
			PdfError.reportAt(parser.getOffset(),
					    "Internal: got 'EI' operator");
			break;
		case SET_CHAR_WIDTH:
			// d0 and d1 are reported here and have no other effect on the page.
			PdfError.reportAt(parser.getOffset(),
					    "Encountered 'd0' operator in content stream");
			break;
		case SET_CHAR_WIDTH_BBOX:
			PdfError.reportAt(parser.getOffset(),
					    "Encountered 'd1' operator in content stream");
			break;
		case BEGIN_COMPAT:
			// BX and EX only change a depth counter. While it is above zero, dispatchOperator
			// ignores unknown operators without reporting them.
			++compatDepth;
			break;
		case END_COMPAT:
			// An unmatched EX is ignored, so the depth never drops below zero.
			if (compatDepth > 0) {
				--compatDepth;
			}
			break;
		case BEGIN_MARKED_CONTENT:
			break;
		case END_MARKED_CONTENT:
			break;
		case MARKED_POINT:
			break;
		}
	}

	// Draw a string.
	private void showText(String s) {
		PdfPoint dx;
		PdfPoint t0, t1;
		double horizScaling, curX;
		int len, i;
		char g;

		// The font update is sent once before drawing and the flag is cleared, so strings drawn
		// one after another cost only one updateFont.
		if (pendingFlush) {
			renderer.updateFont(graphicsState);
			pendingFlush = false;
		}

		// The renderer chooses between two modes: it can draw each character itself with its own
		// advance, or take the whole string in one call.
		if (renderer.useDrawChar()) {
			// the renderer draws one character at a time

			renderer.beginString(graphicsState, s);

			// The advance of each character is fontSize times horizScaling times its width, plus
			// the character spacing, plus the word spacing for a space. For example, size 12,
			// scaling 1, width 0.5 and charSpace 0.1 give 6.1.
			horizScaling = graphicsState.getFontSize() *
				graphicsState.getHorizScaling();
			// The rise is computed once through the text matrix and added to each glyph's origin.
			// It shifts where each glyph is drawn but not how far the position advances.
			t0 = graphicsState.transformTextDelta(
				new PdfPoint(0.0, graphicsState.getRise()));
			len = s.length();
			for (i = 0; i < len; ++i) {
				g = s.charAt(i);

				curX = horizScaling *
					graphicsState.getFont().getCharWidth(g) +
					graphicsState.getCharSpace();
				if (g == ' ') {
					curX += graphicsState.getWordSpace();
				}
				t1 = graphicsState.transformTextDelta(
					new PdfPoint(curX, 0.0));

				// Each glyph origin is the current point plus the rise offset, and t1 is the
				// glyph's advance converted through the text matrix.
				dx = new PdfPoint(graphicsState.getCurPt().x + t0.x,
						   graphicsState.getCurPt().y +
						   t0.y);
				renderer.drawChar(graphicsState, dx, t1, g);

				// Each character moves the current point before the next one is drawn, so drawChar
				// always receives that glyph's own origin.
				graphicsState.textShift(curX);
			}
			renderer.endString(graphicsState);

		} else {
			// The whole string is drawn from the current point, and the point then moves by the
			// total width computed below.
			renderer.drawString(graphicsState, s);

			len = s.length();
			horizScaling = graphicsState.getFontSize() *
				graphicsState.getHorizScaling();
			// The total advance is charSpace times the length, plus the scaled string width, plus
			// wordSpace for each space. For example, "a b" adds charSpace three times and
			// wordSpace once.
			curX = graphicsState.getCharSpace() * len +
				horizScaling * graphicsState.getFont().getStringWidth(s);
			for (i = 0; i < len; ++i) {
				if (s.charAt(i) == ' ') {
					curX += graphicsState.getWordSpace();
				}
			}
			graphicsState.textShift(curX);

		}
	}

	// ---- main content stream loop ---------------------------------------

	// Check an operator's arguments and execute it.
	private void dispatchOperator(String cmd, Object[] args, int nArgs) {
		// A name that is not in the table is reported only outside a BX/EX section. Either way the
		// operator is dropped.
		int opIdx = findOperator(cmd);
		if (opIdx < 0) {
			if (compatDepth == 0) {
				PdfError.reportAt(parser.getOffset(),
						    "Unknown operator '" + cmd + "'");
			}
			return;
		}
		Operator op = bfOperators[opIdx];

		// A non-negative argCount needs exactly that many operands. A negative one, such as -4 for
		// sc, accepts from 0 up to 4, so 5 operands are rejected.
		if (op.argCount >= 0) {
			if (nArgs != op.argCount) {
				PdfError.reportAt(parser.getOffset(),
						    "Wrong number (" +
						    nArgs + ") of args to '" + cmd +
						    "' operator");
				return;
			}
		} else {
			// Inside the up-to-N case, having fewer operands than the maximum is allowed, and the
			// type check below looks only at the operands present.
			if (nArgs > -op.argCount) {
				PdfError.reportAt(parser.getOffset(),
						    "TO many (" +
						    nArgs + ") args to '" + cmd +
						    "' operator");
				return;
			}
		}
		// Operands are checked by position against argTypes. A single wrong type rejects the whole
		// operator, and it does not run.
		for (int i = 0; i < nArgs; ++i) {
			if (!isValidOperand(args[i], op.argTypes[i])) {
				PdfError.reportAt(parser.getOffset(),
						    "Arg #" + i + " to '" + cmd +
						    "' operator is wrong type");
				return;
			}
		}
		executeOperator(op.opcode, args, nArgs);
	}

	// Search the operator table for <cmd>.
	private int findOperator(String cmd) {
		// Binary search over the sorted table. first and second are exclusive bounds, and the loop
		// ends when they meet or are next to each other.
		int first = -1, second = bfOperators.length;
		// x starts at 1 so that an empty table, which never enters the loop, returns -1.
		int x = 1;
		while (second - first > 1) {
			int c = (first + second) / 2;
			x = bfOperators[c].name.compareTo(cmd);
			if (x < 0) {
				first = c;
			} else if (x > 0) {
				second = c;
			} else {
				// On a match, both bounds are set to the found index to end the loop, and x is 0,
				// so first is returned.
				first = second = c;
			}
		}
		// When no name matches, the last comparison is non-zero and the result is -1.
		return (x == 0) ? first : -1;
	}

	// Read operators from a content stream and process them.
	private void processOperators() {
		// Operands build up in the fixed args array until an operator token arrives. The operator
		// then runs with them and the count goes back to zero.
		Object[] args = new Object[maxArgs];
		int nArgs = 0;
		int nOps = 0;
		Object obj = parser.readObject();
		while (!(obj instanceof EndToken)) {
			// Any string without a leading slash counts as an operator. Numbers, strings, names,
			// arrays and dictionaries are kept as operands.
			if (obj instanceof String &&
			    !((String)obj).startsWith("/")) {
				dispatchOperator((String)obj, args, nArgs);
				nArgs = 0;
				// The renderer is flushed after every flushInterval operators. For example, 100
				// operators flush at 40 and 80, and the 20 left over are flushed after the loop.
				if (++nOps == flushInterval) {
					renderer.flush();
					nOps = 0;
				}
			} else if (nArgs < maxArgs) {
				// Only the first maxArgs operands are kept. Later operands are reported and
				// dropped, and the operator still runs with the ones kept.
				args[nArgs++] = obj;
			} else {
				PdfError.reportAt(parser.getOffset(),
						    "Too many args in content stream");
			}

			obj = parser.readObject();
		}
		// Operands still waiting at end of stream have no operator and are only reported.
		if (nArgs > 0) {
			PdfError.reportAt(parser.getOffset(), "Leftover args in content stream");
		}
		// No final flush is needed when the count has just been reset. For example, exactly 80
		// operators end with nOps at 0.
		if (nOps > 0) {
			renderer.flush();
		}
	}

	// ---- constants ------------------------------------------------------
	
	// Content stream syntax
	private final static String FONT_KEY = "/Font".intern();
	private final static String XOBJECT_KEY = "/XObject".intern();
	private final static String COLOR_SPACE_KEY = "/ColorSpace".intern();
	private final static String CS_KEY = "/CS".intern();
	private final static String SUBTYPE_KEY = "/Subtype".intern();
	private final static String IMAGE_VALUE = "/Image".intern();
	private final static String FORM_VALUE = "/Form".intern();
	private final static String WIDTH_KEY = "/Width".intern();
	private final static String WIDTH_ABBREV_KEY = "/W".intern();
	private final static String HEIGHT_KEY = "/Height".intern();
	private final static String HEIGHT_ABBREV_KEY = "/H".intern();
	private final static String IMAGE_MASK_KEY = "/ImageMask".intern();
	private final static String IMAGE_MASK_ABBREV_KEY =
			"/IM".intern();
	private final static String BITS_PER_COMPONENT_KEY =
			"/BitsPerComponent".intern();
	private final static String BITS_PER_COMPONENT_ABBREV_KEY =
			"/BPC".intern();
	private final static String DECODE_KEY = "/Decode".intern();
	private final static String DECODE_ABBREV_KEY = "/D".intern();
	private final static String FORM_TYPE_KEY = "/FormType".intern();
	private final static String MATRIX_KEY = "/Matrix".intern();
	private final static String BBOX_KEY = "/BBox".intern();
	/**
	 * This is a bare operator token, not a name. readInlineImage stops at it by reference
	 * comparison, so it is interned like the parser's tokens.
	 */
	private final static String INLINE_IMAGE_ID = "ID".intern();

	// Max number of operator arguments.
	private final static int maxArgs = 6;

	// Flush the renderer whenever this many operators are seen.
	private final static int flushInterval = 40;

	// Clipping state.
	private final static int CLIP_NONE = 0;
	/**
	 * Values for pendingClip. Only endPath reads them to pick clip or eoClip.
	 */
	private final static int CLIP_NONZERO = 1;
	private final static int CLIP_EVENODD = 2;

	// Arg types.
	private final static int TYPE_BOOLEAN = 1;
	/**
	 * Codes used in argTypes and tested by isValidOperand. A type check never resolves references.
	 */
	private final static int TYPE_INTEGER = 2;
	private final static int TYPE_NUMBER = 3;
	private final static int TYPE_STRING = 4;
	private final static int TYPE_NAME = 5;
	private final static int TYPE_ARRAY = 6;	
	private final static int TYPE_DICT_OR_NAME = 7;
	private final static int TYPE_NUMBER_OR_NAME = 8;

	// Operators.
	private final static int SAVE_STATE = 1;
	/**
	 * Opcodes that each table entry maps to an executeOperator case. Several operator names can
	 * share one opcode, as F and f share FILL.
	 */
	private final static int RESTORE_STATE = 2;
	private final static int CONCAT_MATRIX = 3;
	private final static int SET_DASH = 4;
	private final static int SET_FLATNESS = 5;
	private final static int SET_LINE_JOIN = 6;
	private final static int SET_LINE_CAP = 7;
	private final static int SET_MITER_LIMIT = 8;
	private final static int SET_LINE_WIDTH = 9;
	private final static int SET_GRAPHICS_STATE = 10;
	private final static int SET_GRAY_FILL = 11;
	private final static int SET_GRAY_STROKE = 12;
	private final static int SET_CMYK_FILL = 13;
	private final static int SET_CMYK_STROKE = 14;
	private final static int SET_RGB_FILL = 15;
	private final static int SET_RGB_STROKE = 16;
	private final static int SET_FILL_COLORSPACE = 17;
	private final static int SET_STROKE_COLORSPACE = 18;
	private final static int SET_FILL_COLOR = 19;
	private final static int SET_STROKE_COLOR = 20;
	private final static int SET_FILL_COLOR_N = 21;
	private final static int SET_STROKE_COLOR_N = 22;
	private final static int MOVE_TO = 23;
	private final static int LINE_TO = 24;
	private final static int CURVE_TO = 25;
	private final static int CURVE_TO_V = 26;
	private final static int CURVE_TO_Y = 27;
	private final static int RECT = 28;
	private final static int CLOSE_PATH = 29;
	private final static int END_PATH = 30;
	private final static int STROKE = 31;
	private final static int CLOSE_STROKE = 32;
	private final static int FILL = 33;
	private final static int EO_FILL = 34;
	private final static int FILL_STROKE = 35;
	private final static int CLOSE_FILL_STROKE = 36;
	private final static int EO_FILL_STROKE = 37;
	private final static int CLOSE_EO_FILL_STROKE = 38;
	private final static int CLIP = 39;
	private final static int EO_CLIP = 40;
	private final static int BEGIN_TEXT = 41;
	private final static int END_TEXT = 42;
	private final static int SET_CHAR_SPACING = 43;
	private final static int SET_FONT = 44;
	private final static int SET_LEADING = 45;
	private final static int SET_RENDER_MODE = 46;
	private final static int SET_RISE = 47;
	private final static int SET_WORD_SPACING = 48;
	private final static int SET_HORIZ_SCALING = 49;
	private final static int MOVE_TEXT = 50;
	private final static int MOVE_TEXT_SET_LEADING = 51;
	private final static int SET_TEXT_MATRIX = 52;
	private final static int NEXT_LINE = 53;
	private final static int SHOW_TEXT = 54;
	private final static int NEXT_LINE_SHOW = 55;
	private final static int NEXT_LINE_SHOW_SPACED = 56;
	private final static int SHOW_TEXT_ARRAY = 57;
	private final static int DO_XOBJECT = 58;
	private final static int BEGIN_INLINE_IMAGE = 59;
	private final static int INLINE_IMAGE_DATA = 60;
	private final static int END_INLINE_IMAGE = 61;
	private final static int SET_CHAR_WIDTH = 62;
	private final static int SET_CHAR_WIDTH_BBOX = 63;
	private final static int BEGIN_COMPAT = 64;
	private final static int END_COMPAT = 65;
	private final static int BEGIN_MARKED_CONTENT = 66;
	private final static int END_MARKED_CONTENT = 67;
	private final static int MARKED_POINT = 68;

	// ---- other data -----------------------------------------------------

	// This is the list of operators and arguments accepted by this
	// object.  The table is sorted by name to allow binary searching.

	private static class Operator {
		/**
		 * Operator names are interned and are compared with compareTo during the binary search.
		 */
		String name;
		int opcode;
		/**
		 * A value of 0 or more is an exact operand count. A negative value is minus the largest
		 * count accepted.
		 */
		int argCount;
		/**
		 * This array is null for operators that take no operands, and the check loop in
		 * dispatchOperator never reads it then because nArgs must be 0.
		 */
		int argTypes[];

		/**
		 * Each constructor sets argCount to the number of type codes it receives, so the count and
		 * argTypes always agree.
		 */
		Operator(String name, int opcode) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = 0;
		}

		Operator(String name, int opcode, int t0) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = 1;
			argTypes = new int[1];
			argTypes[0] = t0;
		}

		Operator(String name, int opcode, int t0, int t1) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = 2;
			argTypes = new int[2];
			argTypes[0] = t0;
			argTypes[1] = t1;
		}

		Operator(String name, int opcode, int t0, int t1, int t2) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = 3;
			argTypes = new int[3];
			argTypes[0] = t0;
			argTypes[1] = t1;
			argTypes[2] = t2;
		}

		Operator(String name, int opcode, int t0, int t1, int t2, int t3) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = 4;
			argTypes = new int[4];
			argTypes[0] = t0;
			argTypes[1] = t1;
			argTypes[2] = t2;
			argTypes[3] = t3;
		}

		Operator(String name, int opcode, int t0, int t1, int t2, int t3, int t4) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = 5;
			argTypes = new int[5];
			argTypes[0] = t0;
			argTypes[1] = t1;
			argTypes[2] = t2;
			argTypes[3] = t3;
			argTypes[4] = t4;
		}

		Operator(String name, int opcode, int t0, int t1, int t2, int t3, int t4, int t5) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = 6;
			argTypes = new int[6];
			argTypes[0] = t0;
			argTypes[1] = t1;
			argTypes[2] = t2;
			argTypes[3] = t3;
			argTypes[4] = t4;
			argTypes[5] = t5;
		}

		// moreArgsAllowed only selects this form: a negative argCount
		// allows up to that many args
		Operator(String name, int opcode, boolean moreArgsAllowed, int t0, int t1, int t2, int t3) {
			// This form produces the up-to-four rule used by sc and SC. The five-code form below
			// does the same for scn and SCN with up to five.
			this.name = name.intern();
			this.opcode = opcode;
			argCount = -4;
			argTypes = new int[4];
			argTypes[0] = t0;
			argTypes[1] = t1;
			argTypes[2] = t2;
			argTypes[3] = t3;
		}

		Operator(String name, int opcode, boolean moreArgsAllowed, int t0, int t1, int t2, int t3, int t4) {
			this.name = name.intern();
			this.opcode = opcode;
			argCount = -5;
			argTypes = new int[5];
			argTypes[0] = t0;
			argTypes[1] = t1;
			argTypes[2] = t2;
			argTypes[3] = t3;
			argTypes[4] = t4;
		}
	}

	/**
	 * findOperator relies on this ordering, which is by String.compareTo on character codes.
	 * Quotes come before capitals and capitals before lowercase, so "TJ" comes before "Tc". A new
	 * entry out of order would make lookups miss.
	 */
	private static Operator[] bfOperators = {
		new Operator("\"", NEXT_LINE_SHOW_SPACED, TYPE_NUMBER, TYPE_NUMBER, TYPE_STRING),
		new Operator("'", NEXT_LINE_SHOW, TYPE_STRING),
		new Operator("B", FILL_STROKE),
		new Operator("B*", EO_FILL_STROKE),
		new Operator("BDC", BEGIN_MARKED_CONTENT, TYPE_NAME, TYPE_DICT_OR_NAME),
		new Operator("BI", BEGIN_INLINE_IMAGE),
		new Operator("BMC", BEGIN_MARKED_CONTENT, TYPE_NAME),
		new Operator("BT", BEGIN_TEXT),
		new Operator("BX", BEGIN_COMPAT),
		new Operator("CS", SET_STROKE_COLORSPACE, TYPE_NAME),
		new Operator("DP", MARKED_POINT, TYPE_NAME, TYPE_DICT_OR_NAME),
		new Operator("Do", DO_XOBJECT, TYPE_NAME),
		new Operator("EI", END_INLINE_IMAGE),
		new Operator("EMC", END_MARKED_CONTENT),
		new Operator("ET", END_TEXT),
		new Operator("EX", END_COMPAT),
		new Operator("F", FILL),
		new Operator("G", SET_GRAY_STROKE, TYPE_NUMBER),
		new Operator("ID", INLINE_IMAGE_DATA),
		new Operator("J", SET_LINE_CAP, TYPE_INTEGER),
		new Operator("K", SET_CMYK_STROKE, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("M", SET_MITER_LIMIT, TYPE_NUMBER),
		new Operator("MP", MARKED_POINT, TYPE_NAME),
		new Operator("Q", RESTORE_STATE),
		new Operator("RG", SET_RGB_STROKE, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("S", STROKE),
		new Operator("SC", SET_STROKE_COLOR, true, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("SCN", SET_STROKE_COLOR_N, true, TYPE_NUMBER_OR_NAME, TYPE_NUMBER_OR_NAME, TYPE_NUMBER_OR_NAME,
				TYPE_NUMBER_OR_NAME, TYPE_NUMBER_OR_NAME),
		new Operator("T*", NEXT_LINE),
		new Operator("TD", MOVE_TEXT_SET_LEADING, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("TJ", SHOW_TEXT_ARRAY, TYPE_ARRAY),
		new Operator("TL", SET_LEADING, TYPE_NUMBER),
		new Operator("Tc", SET_CHAR_SPACING, TYPE_NUMBER),
		new Operator("Td", MOVE_TEXT, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("Tf", SET_FONT, TYPE_NAME, TYPE_NUMBER),
		new Operator("Tj", SHOW_TEXT, TYPE_STRING),
		new Operator("Tm", SET_TEXT_MATRIX, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER,
				TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("Tr", SET_RENDER_MODE, TYPE_INTEGER),
		new Operator("Ts", SET_RISE, TYPE_NUMBER),
		new Operator("Tw", SET_WORD_SPACING, TYPE_NUMBER),
		new Operator("Tz", SET_HORIZ_SCALING, TYPE_NUMBER),
		new Operator("W", CLIP),
		new Operator("W*", EO_CLIP),
		new Operator("b", CLOSE_FILL_STROKE),
		new Operator("b*", CLOSE_EO_FILL_STROKE),
		new Operator("c", CURVE_TO, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER,
				TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("cm", CONCAT_MATRIX, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("cs", SET_FILL_COLORSPACE, TYPE_NAME),
		new Operator("d", SET_DASH, TYPE_ARRAY, TYPE_NUMBER),
		new Operator("d0", SET_CHAR_WIDTH, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("d1", SET_CHAR_WIDTH_BBOX, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER,
				TYPE_NUMBER),
		new Operator("f", FILL),
		new Operator("f*", EO_FILL),
		new Operator("g", SET_GRAY_FILL, TYPE_NUMBER),
		new Operator("gs", SET_GRAPHICS_STATE, TYPE_NAME),
		new Operator("h", CLOSE_PATH),
		new Operator("i", SET_FLATNESS, TYPE_NUMBER),
		new Operator("j", SET_LINE_JOIN, TYPE_INTEGER),
		new Operator("k", SET_CMYK_FILL, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("l", LINE_TO, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("m", MOVE_TO, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("n", END_PATH),
		new Operator("q", SAVE_STATE),
		new Operator("re", RECT, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("rg", SET_RGB_FILL, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("s", CLOSE_STROKE),
		new Operator("sc", SET_FILL_COLOR, true, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("scn", SET_FILL_COLOR_N, true, TYPE_NUMBER_OR_NAME, TYPE_NUMBER_OR_NAME, TYPE_NUMBER_OR_NAME,
				TYPE_NUMBER_OR_NAME, TYPE_NUMBER_OR_NAME),
		new Operator("v", CURVE_TO_V, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER),
		new Operator("w", SET_LINE_WIDTH, TYPE_NUMBER),
		new Operator("y", CURVE_TO_Y, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER, TYPE_NUMBER) };
}
