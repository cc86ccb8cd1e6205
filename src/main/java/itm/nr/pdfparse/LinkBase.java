package itm.nr.pdfparse;

/**
 * The base of the links of a page (LinkUriHolder holds a URI link).
 */
class LinkBase {
}
