/*
 * Shared string identifiers, each a public static final constant for use by other classes.
 */
package com.torbedor.iReader.PDF2;

public  class PDFBID {

    public static final String BID_PS_SLIDE_P = "ps_slide_p";
    
    public static final String BID_BK_PDF = "bk_pdf";
    
    public static final String BID_AGCOMP = "agComp";
    
    public static final String BID_CUTPAPER = "cutPaper";
}
