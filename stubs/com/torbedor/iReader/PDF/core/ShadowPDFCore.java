// Stands in for the native library pdfcore, which can't be had here: a Robolectric shadow of
// PDFCore that does the engine's work with Apache PDFBox.
package com.torbedor.iReader.PDF.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.DrawObject;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The engine behind PDFCore. Index spaces: a page argument is a PDF page in format mode and a
 * reflow (RL) page once setReflowRead(true). Coordinates: PDF points of the displayed page, top-left
 * origin (PT) for format rects and points; the page scaled to surfaceW * scale (SPX) for page
 * boxes and tiles; pixels of the reflow page for reflow rects. Positions: "0-0-P-C" for a
 * selection, a mark or a reflow read position, "P_C_0" for a search hit, where C indexes the
 * page's extracted text. Every entry point holds this shadow's monitor, PDFBox not being
 * thread-safe. Pages become renderable for the Java side through message 90020 (report()).
 */
@Implements(PDFCore.class)
public class ShadowPDFCore {

	/** One char shown on a page: its PDF page, index into that page's text, line and box. */
	private static class G {
		int p, c, line;
		RectF box;
	}

	/**
	 * One image of a PDF page: the XObject, decoded once (image()), its index among the page's
	 * images and its box; a reflow page's copy has only the index and its box there.
	 */
	private static class I {
		PDImageXObject x;
		BufferedImage img;
		int node;
		RectF box;

		BufferedImage image() throws IOException {
			if (img == null)
				img = x.getImage();
			return img;
		}
	}

	/** The extracted text of one PDF page, its chars with PT boxes and paragraph starts, its images (from images()). */
	private static class PageText {
		String text;
		List<G> glyphs = new ArrayList<G>();
		List<Integer> paras = new ArrayList<Integer>();
		List<I> images;
	}

	/** One reflow page: the PDF page it comes from and its chars and images in page pixels. */
	private static class RLPage {
		int p;
		List<G> glyphs = new ArrayList<G>();
		List<I> images = new ArrayList<I>();
	}

	private PDDocument mDoc;
	private PDFRenderer mRenderer;
	private PDFHighLighter mHighLighter;
	private JNIPDFSearchCallback mSearchCallback;
	private JNIPDFCatalogList mCatalog;
	private final Map<Integer, PageText> mTexts = new HashMap<Integer, PageText>();
	private final Map<String, BufferedImage> mImages = new LinkedHashMap<String, BufferedImage>(4, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, BufferedImage> e) {
			return size() > 3;
		}
	};

	private int mSurfaceW, mSurfaceH;
	private float mScale = 1f;
	private int mBackward = 1, mForward = 1;
	/** Current page in the current index space; -1 until a page is set or gone to. */
	private int mCur = -1;
	private final Set<Integer> mReported = new HashSet<Integer>();
	private boolean mReflow;

	// Reflow settings; the spacing defaults are those of page style 1.
	private float mFontSize = 24f, mIndent = 2f, mLineSpace = 0.75f, mParaSpaceInner = 0.75f;
	private int[] mRLMargin = new int[4]; // top, right, bottom, left
	private float[] mRLClip; // insets top, right, bottom, left
	private boolean mRLClipOddEven, mReverseColor;
	private int mBGColor = PDFConstant.DAY_BG_COLOR_FLOOR; // 0xAABBGGRR
	private final List<RLPage> mRLPages = new ArrayList<RLPage>();
	private String mRLKey;

	/** The selection: PDF page, first and last char; page -1 when there is none. */
	private int mSelPage = -1, mSelStart, mSelEnd;
	/** Marks by id: start page, start char, end page, end char. */
	private final Map<Integer, int[]> mMarks = new HashMap<Integer, int[]>();

	@Implementation
	protected static void __staticInitializer__() {
	}

	// ---------------------------------------------------------------- lifecycle and settings

	@Implementation
	protected synchronized void setDrawCallback(PDFHighLighter callback) {
		mHighLighter = callback;
	}

	@Implementation
	protected synchronized void setSearchCallback(JNIPDFSearchCallback callback) {
		mSearchCallback = callback;
	}

	/** Loads the file at once, then sends 90004, or 90003 (password) / 90005 (anything else). */
	@Implementation
	protected synchronized int openDoc(String file, String password) {
		try {
			mDoc = Loader.loadPDF(new File(file), password == null ? "" : password);
			mRenderer = new PDFRenderer(mDoc);
			JNIPDFMessageHandler.sendEmptyMessage(PDFUtil.MSG_JNI_BOOK_OPEN_SUCESS);
			return 0;
		} catch (InvalidPasswordException e) {
			JNIPDFMessageHandler.sendEmptyMessage(PDFUtil.MSG_JNI_BOOK_OPEN_FAIL);
			return PDFUtil.MSG_JNI_BOOK_OPEN_FAIL;
		} catch (Exception e) {
			JNIPDFMessageHandler.sendEmptyMessage(PDFUtil.MSG_JNI_BOOK_OPEN_NOTSUPPORT);
			return PDFUtil.MSG_JNI_BOOK_OPEN_NOTSUPPORT;
		}
	}

	@Implementation
	protected synchronized void destroy() {
		try {
			if (mDoc != null)
				mDoc.close();
		} catch (IOException e) {
		}
		mDoc = null;
		mTexts.clear();
		mImages.clear();
		mRLPages.clear();
	}

	@Implementation
	protected synchronized void onSurfaceChange(int w, int h) {
		mSurfaceW = w;
		mSurfaceH = h;
	}

	@Implementation
	protected synchronized void setScreenScale(float scale) {
		mScale = scale;
	}

	@Implementation
	protected synchronized float getScreenScale() {
		return mScale;
	}

	@Implementation
	protected synchronized void setPreloadBackwardLoadCount(int count) {
		mBackward = count;
	}

	@Implementation
	protected synchronized void setPreloadForwardLoadCount(int count) {
		mForward = count;
	}

	@Implementation
	protected synchronized void setReflowRead(boolean isReflowRead) {
		if (mReflow != isReflowRead) {
			mReflow = isReflowRead;
			mCur = -1;
			mReported.clear();
		}
	}

	@Implementation
	protected synchronized void setRLFontSize(float size) {
		mFontSize = size;
	}

	@Implementation
	protected synchronized void setRLTextIndent(float indent) {
		mIndent = indent;
	}

	@Implementation
	protected synchronized void setRLLineSpace(float space) {
		mLineSpace = space;
	}

	@Implementation
	protected synchronized void setRLParaSpaceInner(float space) {
		mParaSpaceInner = space;
	}

	/** Called as (top, right, bottom, left), whatever the declaration says. */
	@Implementation
	protected synchronized void setRLMargin(int top, int right, int bottom, int left) {
		mRLMargin = new int[] { top, right, bottom, left };
	}

	/** Called as insets (top, right, bottom, left); with oddEven, odd pages swap left and right. */
	@Implementation
	protected synchronized void setRLPageClip(float top, float right, float bottom, float left, boolean oddEven, boolean inverse) {
		mRLClip = new float[] { top, right, bottom, left };
		mRLClipOddEven = oddEven;
	}

	@Implementation
	protected synchronized void setBGColor(int color) {
		mBGColor = color;
	}

	@Implementation
	protected synchronized void setRLNeedReverseFontColor(boolean b) {
		mReverseColor = b;
	}

	// ---------------------------------------------------------------- navigation and reports

	@Implementation
	protected synchronized void setCurtPageIndex(int index) {
		mCur = index;
		report(false);
	}

	/** Applies the settings: reflow lays out again keeping the current page's first char. */
	@Implementation
	protected synchronized void applyConfigChange() {
		if (mDoc == null || mSurfaceW <= 0 || mCur < 0)
			return;
		if (!mReflow) {
			report(true);
			return;
		}
		int[] top = readPos(mCur);
		goTo(top == null ? new int[2] : top);
	}

	@Implementation
	protected synchronized void onGotoPage(int pageIndex, int x, int y) {
		goTo(new int[] { pageIndex, 0 });
	}

	@Implementation
	protected synchronized void onGotoPosition(String position) {
		int[] pc = parse(position);
		if (pc != null)
			goTo(pc);
	}

	@Implementation
	protected synchronized void gotoRLSearchPosition(String pos) {
		onGotoPosition(pos);
	}

	/** Makes (page, char) current; in reflow after laying out, between 90023 and 90025. */
	private void goTo(int[] pc) {
		if (mDoc == null)
			return;
		if (!mReflow) {
			mCur = pc[0];
			report(true);
			return;
		}
		if (mSurfaceW <= 0)
			return;
		JNIPDFMessageHandler.sendEmptyMessage(PDFUtil.MESSAGE_DIVIDE_BEGIN);
		layout();
		mCur = rlIndex(pc[0], pc[1]);
		report(true);
		JNIPDFMessageHandler.sendEmptyMessage(PDFUtil.MESSAGE_DIVIDE_END);
	}

	/**
	 * Sends 90020 for the pages around the current one: all of them in format mode, where a report
	 * only releases parked requests; in reflow only those not reported since the last reset, as
	 * each report there redraws the page. Nothing before a surface and a current page exist.
	 */
	private void report(boolean reset) {
		if (reset)
			mReported.clear();
		if (mDoc == null || mSurfaceW <= 0 || mCur < 0)
			return;
		int d = Math.max(mBackward, mForward);
		int n = mReflow ? mRLPages.size() : pageCount();
		int from = Math.max(0, mCur - (mReflow ? d : Math.max(d, 1)));
		int to = Math.min(n - 1, mCur + (mReflow ? d : Math.max(d, 3)));
		for (int i = from; i <= to; i++) {
			if (mReported.add(i) || !mReflow)
				JNIPDFMessageHandler.sendMessage(PDFUtil.MESSAGE_NEED_REFRESHPAGE, i, 0);
		}
	}

	@Implementation
	protected synchronized String getPositionCur() {
		return mCur + ",0,0";
	}

	// ---------------------------------------------------------------- geometry and rendering

	@Implementation
	protected synchronized int getPageCount() {
		return pageCount();
	}

	private int pageCount() {
		return mDoc == null ? 0 : mDoc.getNumberOfPages();
	}

	/** Width and height in points of the displayed page: crop box, turned by /Rotate. */
	private float[] oriSize(int i) {
		PDPage page = mDoc.getPage(i);
		PDRectangle box = page.getCropBox();
		return page.getRotation() % 180 != 0 ? new float[] { box.getHeight(), box.getWidth() }
				: new float[] { box.getWidth(), box.getHeight() };
	}

	@Implementation
	protected synchronized boolean getPageOriSize(int pageIndex, RectF rect) {
		if (mReflow || pageIndex < 0 || pageIndex >= pageCount())
			return false;
		float[] s = oriSize(pageIndex);
		rect.set(0, 0, s[0], s[1]);
		return true;
	}

	/** The page in SPX: surface width times scale wide; a reflow page is the surface. */
	@Implementation
	protected synchronized boolean getPageTypeAreaBox(int pageIndex, RectF rect) {
		if (mReflow) {
			if (pageIndex < 0 || pageIndex >= mRLPages.size())
				return false;
			rect.set(0, 0, mSurfaceW, mSurfaceH);
			return true;
		}
		if (pageIndex < 0 || pageIndex >= pageCount() || mSurfaceW <= 0)
			return false;
		float[] s = oriSize(pageIndex);
		float w = mSurfaceW * mScale;
		rect.set(0, 0, w, w * s[1] / s[0]);
		return true;
	}

	/** The whole page at one pixel per point; not cached, the caller keeps its own bitmap. */
	@Implementation
	protected synchronized boolean getPageOriginalBitmap(int pageIndex, JNIPDFBitmap bmp) {
		if (mReflow || bmp == null || bmp.isNullBitmap() || pageIndex < 0 || pageIndex >= pageCount())
			return false;
		try {
			copy(mRenderer.renderImage(pageIndex, 1f, ImageType.RGB), 0, 0, bmp.width(), bmp.height(), bmp.mBitmap, 0, 0);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies region rect (SPX) of the page into bmp at (x, y), the last two arguments being that
	 * offset; a reflow page is drawn whole at the bitmap's size.
	 */
	@Implementation
	protected synchronized boolean getPageThumbnail(int index, Rect rect, JNIPDFBitmap bmp, int x, int y) {
		if (bmp == null || bmp.isNullBitmap())
			return false;
		if (mReflow) {
			if (index < 0 || index >= mRLPages.size())
				return false;
			drawRL(mRLPages.get(index), bmp.mBitmap);
			return true;
		}
		if (index < 0 || index >= pageCount() || mSurfaceW <= 0)
			return false;
		try {
			BufferedImage img = image(index, mSurfaceW * mScale / oriSize(index)[0]);
			copy(img, rect.left, rect.top, rect.width(), rect.height(), bmp.mBitmap, x, y);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Insets of the printed area as fractions of the page (left, top, right, bottom). */
	@Implementation
	protected synchronized boolean getPageMargin(int pageIndex, RectF rect) {
		if (pageIndex < 0 || pageIndex >= pageCount())
			return false;
		try {
			BufferedImage img = mRenderer.renderImage(pageIndex, 0.5f, ImageType.GRAY);
			int w = img.getWidth(), h = img.getHeight(), x0 = w, y0 = h, x1 = -1, y1 = -1;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if ((img.getRGB(x, y) & 0xFF) < 240) {
						x0 = Math.min(x0, x);
						x1 = Math.max(x1, x);
						y0 = Math.min(y0, y);
						y1 = Math.max(y1, y);
					}
				}
			}
			rect.set(0, 0, 0, 0);
			// At least a tenth of the page stays, on each axis.
			if (x1 - x0 >= w / 10)
				rect.set((float) x0 / w, 0, (float) (w - 1 - x1) / w, 0);
			if (y1 - y0 >= h / 10) {
				rect.top = (float) y0 / h;
				rect.bottom = (float) (h - 1 - y1) / h;
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The page rendered at scale pixels per point, for tiles and thumbnails; the last three are kept. */
	private BufferedImage image(int i, float scale) throws IOException {
		String key = i + "@" + scale;
		BufferedImage img = mImages.get(key);
		if (img == null) {
			img = mRenderer.renderImage(i, scale, ImageType.RGB);
			mImages.put(key, img);
		}
		return img;
	}

	/** Writes the w x h window of img at (sx, sy) into bmp at (ox, oy), white outside img. */
	private static void copy(BufferedImage img, int sx, int sy, int w, int h, Bitmap bmp, int ox, int oy) {
		w = Math.min(w, bmp.getWidth() - ox);
		h = Math.min(h, bmp.getHeight() - oy);
		if (w <= 0 || h <= 0)
			return;
		int[] px = new int[w * h];
		Arrays.fill(px, 0xFFFFFFFF);
		int x0 = Math.max(sx, 0), y0 = Math.max(sy, 0);
		int x1 = Math.min(sx + w, img.getWidth()), y1 = Math.min(sy + h, img.getHeight());
		if (x1 > x0 && y1 > y0)
			img.getRGB(x0, y0, x1 - x0, y1 - y0, px, (y0 - sy) * w + x0 - sx, w);
		bmp.setPixels(px, 0, w, ox, oy, w, h);
	}

	// ---------------------------------------------------------------- text

	/** The page's text in reading order, built from PDFTextStripper's callbacks; cached. */
	private PageText text(final int p) {
		PageText t = mTexts.get(p);
		if (t != null)
			return t;
		final PageText pt = new PageText();
		final StringBuilder sb = new StringBuilder();
		final int[] line = new int[1];
		try {
			PDFTextStripper stripper = new PDFTextStripper() {
				@Override
				protected void writeString(String s, List<TextPosition> positions) {
					for (TextPosition tp : positions) {
						String u = tp.getUnicode();
						float w = tp.getWidth() / u.length();
						for (int i = 0; i < u.length(); i++) {
							G g = new G();
							g.p = p;
							g.c = sb.length();
							g.line = line[0];
							g.box = new RectF(tp.getX() + i * w, tp.getY() - tp.getHeight(), tp.getX() + (i + 1) * w, tp.getY());
							pt.glyphs.add(g);
							sb.append(u.charAt(i));
						}
					}
				}

				@Override
				protected void writeWordSeparator() {
					sb.append(' ');
				}

				@Override
				protected void writeLineSeparator() {
					sb.append('\n');
					line[0]++;
				}

				@Override
				protected void writeParagraphStart() throws IOException {
					super.writeParagraphStart();
					pt.paras.add(sb.length());
				}
			};
			stripper.setSortByPosition(true);
			stripper.setStartPage(p + 1);
			stripper.setEndPage(p + 1);
			stripper.writeText(mDoc, Writer.nullWriter());
		} catch (Exception e) {
			pt.glyphs.clear();
			pt.paras.clear();
			sb.setLength(0);
		}
		pt.text = sb.toString();
		mTexts.put(p, pt);
		return pt;
	}

	/** The page's images, found on first use and kept with its text; none if they can't be read. */
	private List<I> images(int p) {
		PageText t = text(p);
		if (t.images == null) {
			t.images = new ArrayList<I>();
			try {
				findImages(p, t);
			} catch (Exception e) {
				t.images.clear();
			}
		}
		return t.images;
	}

	/**
	 * The page's image XObjects, forms included, each with the unit square through the transform
	 * it is drawn with, in PT of the unrotated crop box; sorted top to bottom, node = the index.
	 */
	private void findImages(int p, final PageText pt) throws IOException {
		final PDRectangle crop = mDoc.getPage(p).getCropBox();
		new PDFStreamEngine() {
			{
				addOperator(new Concatenate(this));
				addOperator(new Save(this));
				addOperator(new Restore(this));
				addOperator(new DrawObject(this));
			}

			@Override
			protected void processOperator(Operator op, List<COSBase> args) throws IOException {
				PDXObject x = "Do".equals(op.getName()) && !args.isEmpty() && args.get(0) instanceof COSName
						? getResources().getXObject((COSName) args.get(0)) : null;
				if (!(x instanceof PDImageXObject)) {
					super.processOperator(op, args);
					return;
				}
				Matrix m = getGraphicsState().getCurrentTransformationMatrix();
				I im = new I();
				im.x = (PDImageXObject) x;
				for (int k = 0; k < 4; k++) {
					Point2D.Float c = m.transformPoint(k % 2, k / 2);
					float cx = c.x - crop.getLowerLeftX(), cy = crop.getUpperRightY() - c.y;
					if (im.box == null)
						im.box = new RectF(cx, cy, cx, cy);
					im.box.union(cx, cy);
				}
				if (im.box.width() > 0 && im.box.height() > 0)
					pt.images.add(im);
			}
		}.processPage(mDoc.getPage(p));
		pt.images.sort((a, b) -> Float.compare(a.box.centerY(), b.box.centerY()));
		for (int k = 0; k < pt.images.size(); k++)
			pt.images.get(k).node = k;
	}

	/** The chars shown on a page of the current index space. */
	private List<G> glyphs(int page) {
		if (mReflow)
			return page >= 0 && page < mRLPages.size() ? mRLPages.get(page).glyphs : new ArrayList<G>();
		return page >= 0 && page < pageCount() ? text(page).glyphs : new ArrayList<G>();
	}

	/** One rect per line over the chars from (p1, c1) to (p2, c2) inclusive; null if none. */
	private static RectF[] lineRects(List<G> glyphs, int p1, int c1, int p2, int c2) {
		List<RectF> rects = new ArrayList<RectF>();
		RectF r = null;
		int line = 0;
		for (G g : glyphs) {
			if (g.p < p1 || g.p == p1 && g.c < c1 || g.p > p2 || g.p == p2 && g.c > c2)
				continue;
			if (r == null || g.line != line) {
				r = new RectF(g.box);
				rects.add(r);
				line = g.line;
			} else {
				r.union(g.box);
			}
		}
		return rects.isEmpty() ? null : rects.toArray(new RectF[rects.size()]);
	}

	/** The char nearest to a point: nearest line first, then nearest along it; -1 if none. */
	private static int nearest(List<G> glyphs, float x, float y) {
		int best = -1;
		float bestY = 0, bestX = 0;
		for (int i = 0; i < glyphs.size(); i++) {
			RectF r = glyphs.get(i).box;
			float dy = Math.max(0, Math.max(r.top - y, y - r.bottom));
			float dx = Math.max(0, Math.max(r.left - x, x - r.right));
			if (best < 0 || dy < bestY || dy == bestY && dx < bestX) {
				best = i;
				bestY = dy;
				bestX = dx;
			}
		}
		return best;
	}

	/**
	 * Reads "a-b-P-C" (selection, mark), "P_C_x" (search), "P,X,Y" (format read position) or a
	 * bare page number into {P, C}; null if it can't be read.
	 */
	private static int[] parse(String s) {
		try {
			if (s.indexOf(',') < 0) {
				String[] f = s.split("-");
				if (f.length == 4)
					return new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]) };
				f = s.split("_");
				if (f.length > 1)
					return new int[] { Integer.parseInt(f[0]), Integer.parseInt(f[1]) };
			}
			return new int[] { Integer.parseInt(s.split(",")[0].trim()), 0 };
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Implementation
	protected synchronized int getBookType() {
		for (int p = 0; p < Math.min(5, pageCount()); p++) {
			if (!text(p).glyphs.isEmpty())
				return 0;
		}
		return 1;
	}

	// ---------------------------------------------------------------- selection and marks

	/** Selects the word at or nearest the point and draws it (291); nothing without text. */
	@Implementation
	protected synchronized boolean selectPoint(int pageIndex, float x, float y) {
		List<G> glyphs = glyphs(pageIndex);
		int i = nearest(glyphs, x, y);
		if (i < 0)
			return false;
		G g = glyphs.get(i);
		BreakIterator words = BreakIterator.getWordInstance();
		words.setText(text(g.p).text);
		int end = words.following(g.c);
		return select(pageIndex, g.p, words.previous(), end - 1);
	}

	/** Selects from the char nearest one point to the char nearest the other, in reading order. */
	@Implementation
	protected synchronized boolean selectRect(int pageIndex, float x1, float y1, float x2, float y2, boolean isWrapSelected) {
		List<G> glyphs = glyphs(pageIndex);
		int i = nearest(glyphs, x1, y1), j = nearest(glyphs, x2, y2);
		if (i < 0)
			return false;
		G a = glyphs.get(Math.min(i, j));
		return select(pageIndex, a.p, a.c, glyphs.get(Math.max(i, j)).c);
	}

	private boolean select(int page, int p, int start, int end) {
		mSelPage = p;
		mSelStart = start;
		mSelEnd = end;
		RectF[] rects = lineRects(glyphs(page), p, start, p, end);
		if (rects != null && mHighLighter != null)
			mHighLighter.drawSelectRects(rects);
		return rects != null;
	}

	@Implementation
	protected synchronized String getSelectionPosition(boolean isStart) {
		return mSelPage < 0 ? null : "0-0-" + mSelPage + "-" + (isStart ? mSelStart : mSelEnd);
	}

	@Implementation
	protected synchronized String getSelectionContent() {
		if (mSelPage < 0)
			return "";
		String s = text(mSelPage).text;
		return s.substring(Math.min(mSelStart, s.length()), Math.min(mSelEnd + 1, s.length()));
	}

	/** Keeps the mark's range by its id, replacing an earlier one. */
	@Implementation
	protected synchronized boolean addMark(JNIMarkItem item) {
		int[] a = parse(item.mStartPos), b = parse(item.mEndPos);
		if (a == null || b == null)
			return false;
		mMarks.put(item.mMarkID, new int[] { a[0], a[1], b[0], b[1] });
		return true;
	}

	/** Called as (type, id). */
	@Implementation
	protected synchronized void deleteMark(int markType, int markId) {
		mMarks.remove(markId);
	}

	@Implementation
	protected synchronized void deleteAllMark() {
		mMarks.clear();
	}

	@Implementation
	protected synchronized RectF[] getMarkLineRects(int pageIndex, int markType, int markID) {
		int[] m = mMarks.get(markID);
		return m == null ? null : lineRects(glyphs(pageIndex), m[0], m[1], m[2], m[3]);
	}

	// ---------------------------------------------------------------- search

	/**
	 * Finds the keyword, as written, on each page from the start position on: onSearchStart, then
	 * onFindEx(start, end, summary, rects in PT) per hit in page order, then onSearchEnd(false) as
	 * soon as the last page is done.
	 */
	@Implementation
	protected synchronized void searchText(String keywords, String startPos, int direction) {
		JNIPDFSearchCallback callback = mSearchCallback;
		if (callback == null)
			return;
		callback.onSearchStart();
		int[] from = parse(startPos);
		if (from == null)
			from = new int[2];
		for (int p = Math.max(0, from[0]); p < pageCount() && keywords.length() > 0; p++) {
			PageText t = text(p);
			String s = t.text.replace('\n', ' ');
			int i = s.indexOf(keywords, p == from[0] ? from[1] : 0);
			for (; i >= 0; i = s.indexOf(keywords, i + 1)) {
				int end = i + keywords.length() - 1;
				RectF[] rects = lineRects(t.glyphs, p, i, p, end);
				if (rects != null)
					callback.onFindEx(p + "_" + i + "_0", p + "_" + end + "_0",
							s.substring(Math.max(0, i - 20), Math.min(s.length(), end + 21)), rects);
			}
		}
		callback.onSearchEnd(false);
	}

	@Implementation
	protected synchronized RectF[] getRLSearchRects(int rlPageIndex, String start, String end) {
		int[] a = parse(start), b = parse(end);
		return !mReflow || a == null || b == null ? null : lineRects(glyphs(rlPageIndex), a[0], a[1], b[0], b[1]);
	}

	// ---------------------------------------------------------------- catalog

	/** The outline, flattened in pre-order; an empty list when there is none. Never null. */
	@Implementation
	protected synchronized JNIPDFCatalogList getCatalogList() {
		if (mCatalog != null)
			return mCatalog;
		JNIPDFCatalogList list = new JNIPDFCatalogList(0);
		if (mDoc == null)
			return list;
		ShadowJNIPDFCatalogList items = Shadow.extract(list);
		try {
			if (mDoc.getDocumentCatalog().getDocumentOutline() != null)
				addItems(mDoc.getDocumentCatalog().getDocumentOutline(), 1, items);
		} catch (IOException e) {
		}
		return mCatalog = list;
	}

	private void addItems(PDOutlineNode node, int level, ShadowJNIPDFCatalogList items) throws IOException {
		for (PDOutlineItem item : node.children()) {
			PDPage page = item.findDestinationPage(mDoc);
			int p = page == null ? -1 : mDoc.getPages().indexOf(page);
			// An item without a page takes the previous item's.
			if (p < 0)
				p = items.mPages.isEmpty() ? 0 : items.mPages.get(items.mPages.size() - 1);
			items.mNames.add(item.getTitle());
			items.mLevels.add(level);
			items.mPages.add(p);
			addItems(item, level + 1, items);
		}
	}

	// ---------------------------------------------------------------- reflow

	@Implementation
	protected synchronized int getRLPageIndexCur() {
		return Math.max(mCur, 0);
	}

	@Implementation
	protected synchronized int getRLPageCount() {
		return mRLPages.size();
	}

	@Implementation
	protected synchronized boolean hasRLNextPage(int page) {
		return page + 1 < mRLPages.size();
	}

	@Implementation
	protected synchronized boolean hasRLPrevPage(int page) {
		return page > 0;
	}

	/** The PDF page behind a reflow page; null for an invalid one or outside reflow. */
	@Implementation
	protected synchronized int[] getPageIndexesFromRLPageIndex(int pageIndex) {
		return mReflow && pageIndex >= 0 && pageIndex < mRLPages.size() ? new int[] { mRLPages.get(pageIndex).p } : null;
	}

	/** Called with a reflow page index: "0-0-P-C" of its first char (see readPos). */
	@Implementation
	protected synchronized String getRLReadPosition(int rlPageIndex) {
		int[] pc = readPos(rlPageIndex);
		return pc == null ? null : "0-0-" + pc[0] + "-" + pc[1];
	}

	/**
	 * {P, C} of a reflow page's first char; a page without text (images only) takes the char after
	 * the last one laid out before it on P, so that it lies between its neighbours, else C = 0.
	 */
	private int[] readPos(int rl) {
		if (rl < 0 || rl >= mRLPages.size())
			return null;
		RLPage page = mRLPages.get(rl);
		if (!page.glyphs.isEmpty())
			return new int[] { page.p, page.glyphs.get(0).c };
		for (int i = rl - 1; i >= 0 && mRLPages.get(i).p == page.p; i--) {
			List<G> gs = mRLPages.get(i).glyphs;
			if (!gs.isEmpty())
				return new int[] { page.p, gs.get(gs.size() - 1).c + 1 };
		}
		return new int[] { page.p, 0 };
	}

	/**
	 * Called as (reflow page, x, y): on an image of that page, sends 90018 (PDF page, node) and
	 * 90010 (its box) and consumes the tap; false anywhere else.
	 */
	@Implementation
	protected synchronized boolean findAction(int rl, float x, float y) {
		if (!mReflow || rl < 0 || rl >= mRLPages.size())
			return false;
		for (I im : mRLPages.get(rl).images) {
			if (im.box.contains(x, y)) {
				JNIPDFMessageHandler.sendMessage(PDFUtil.MESSAGE_IMAGE_CLICK, mRLPages.get(rl).p, im.node);
				JNIPDFMessageHandler.sendMessage(PDFUtil.MESSAGE_CLICK_ACTION_RECT, (int) im.box.left, (int) im.box.top, (int) im.box.right, (int) im.box.bottom);
				return true;
			}
		}
		return false;
	}

	/** Called as (current reflow page, 90018's PDF page, node): that image as PNG; null if none. */
	@Implementation
	protected synchronized byte[] getRLActiveImageData(int rl, int p, int node) {
		if (p < 0 || p >= pageCount() || node < 0 || node >= images(p).size())
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(images(p).get(node).image(), "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** The last reflow page whose readPos is at or before (p, c); at least the first page of p. */
	private int rlIndex(int p, int c) {
		int found = 0;
		for (int i = 0; i < mRLPages.size(); i++) {
			RLPage page = mRLPages.get(i);
			if (page.p > p)
				break;
			if (page.p < p || i == 0 || mRLPages.get(i - 1).p != p || readPos(i)[1] <= c)
				found = i;
		}
		return found;
	}

	private Font font() {
		return new Font(Font.SERIF, Font.PLAIN, 1).deriveFont(mFontSize);
	}

	private static boolean isCJK(char ch) {
		return ch >= 0x2E80;
	}

	/**
	 * Lays the text of every PDF page out into pages of the surface's size, unless nothing it
	 * depends on changed: paragraphs from the stripper, lines joined with a space (nothing between
	 * CJK chars), greedy wrapping at spaces or between CJK chars. An image goes before the first
	 * char below its middle, on lines of its own, as wide as the text (or as high as a page). A
	 * reflow page holds one PDF page's text only; a page without text gives one blank page. Sends
	 * 90024 per PDF page.
	 */
	private void layout() {
		String key = mSurfaceW + "," + mSurfaceH + "," + mFontSize + "," + mIndent + "," + mLineSpace + ","
				+ mParaSpaceInner + "," + Arrays.toString(mRLMargin) + "," + Arrays.toString(mRLClip) + mRLClipOddEven;
		if (key.equals(mRLKey))
			return;
		mRLKey = key;
		mRLPages.clear();
		Graphics2D g2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		FontMetrics fm = g2.getFontMetrics(font());
		g2.dispose();
		float left = mRLMargin[3], right = mSurfaceW - mRLMargin[1], bottom = mSurfaceH - mRLMargin[2];
		float top = mRLMargin[0] + fm.getAscent(), advance = mFontSize * (1 + mLineSpace);
		int n = pageCount(), line = 0;
		for (int p = 0; p < n; p++) {
			PageText t = text(p);
			List<G> kept = new ArrayList<G>();
			List<I> imgs = new ArrayList<I>();
			float[] ori = oriSize(p);
			for (G g : t.glyphs) {
				if (!Character.isWhitespace(t.text.charAt(g.c)) && inClip(p, ori, g.box))
					kept.add(g);
			}
			for (I im : images(p)) {
				if (inClip(p, ori, im.box))
					imgs.add(im);
			}
			RLPage page = newRLPage(p);
			float x = left, y = top;
			boolean empty = true, brk = false;
			// pi: the first paragraph start after the previous char (both only grow).
			for (int i = 0, k = 0, pi = 0; i <= kept.size(); i++) {
				for (; k < imgs.size() && (i == kept.size() || imgs.get(k).box.centerY() < kept.get(i).box.centerY()); k++) {
					RectF b = imgs.get(k).box;
					float w = right - left, h = w * b.height() / b.width();
					if (h > bottom - mRLMargin[0]) {
						w = w * (bottom - mRLMargin[0]) / h;
						h = bottom - mRLMargin[0];
					}
					if (!empty)
						y += advance;
					if (y - fm.getAscent() + h > bottom && !(page.glyphs.isEmpty() && page.images.isEmpty())) {
						page = newRLPage(p);
						y = top;
					}
					I im = new I();
					im.node = imgs.get(k).node;
					im.box = new RectF((left + right - w) / 2, y - fm.getAscent(), (left + right + w) / 2, y - fm.getAscent() + h);
					page.images.add(im);
					// The next char starts a line below the image.
					y = im.box.bottom + fm.getAscent() + mFontSize * mLineSpace - advance;
					empty = false;
					brk = true;
				}
				if (i == kept.size())
					break;
				int c = kept.get(i).c, prev = i == 0 ? -1 : kept.get(i - 1).c;
				char ch = t.text.charAt(c);
				String gap = i == 0 ? "" : t.text.substring(prev + 1, c);
				while (pi < t.paras.size() && t.paras.get(pi) <= prev)
					pi++;
				boolean para = pi < t.paras.size() && t.paras.get(pi) <= c;
				boolean space = gap.indexOf(' ') >= 0 || gap.indexOf('\n') >= 0 && !(isCJK(ch) && isCJK(t.text.charAt(prev)));
				// A word, up to the next break opportunity, moves to a new line whole if it can.
				boolean wordStart = i == 0 || space || para || isCJK(ch) || isCJK(t.text.charAt(prev));
				float w = fm.charWidth(ch), spaceW = space ? fm.charWidth(' ') : 0;
				for (int j = i + 1; wordStart && !isCJK(ch) && j < kept.size() && kept.get(j).c == kept.get(j - 1).c + 1
						&& !isCJK(t.text.charAt(kept.get(j).c)); j++)
					w += fm.charWidth(t.text.charAt(kept.get(j).c));
				if (!empty && (para || brk || x + spaceW + (wordStart ? w : fm.charWidth(ch)) > right)) {
					brk = false;
					x = left;
					y += advance + (para ? mFontSize * mParaSpaceInner : 0);
					line++;
					empty = true;
					if (y + fm.getDescent() > bottom) {
						page = newRLPage(p);
						y = top;
					}
				}
				if (empty && para)
					x = left + mIndent * mFontSize;
				else if (!empty)
					x += spaceW;
				G g = new G();
				g.p = p;
				g.c = c;
				g.line = line;
				g.box = new RectF(x, y - fm.getAscent(), x + fm.charWidth(ch), y);
				page.glyphs.add(g);
				x = g.box.right;
				empty = false;
			}
			line++;
			JNIPDFMessageHandler.sendMessage(PDFUtil.MESSAGE_DIVIDE_PROCESS_CHANGE, (p + 1) * 10000 / n, 0);
		}
	}

	/** A new, empty reflow page of PDF page p, added at the end. */
	private RLPage newRLPage(int p) {
		RLPage page = new RLPage();
		page.p = p;
		mRLPages.add(page);
		return page;
	}

	/** Whether a PT box's middle lies inside the reflow clip of PDF page p (ori: its size). */
	private boolean inClip(int p, float[] ori, RectF box) {
		if (mRLClip == null)
			return true;
		boolean odd = mRLClipOddEven && p % 2 == 1;
		float l = (odd ? mRLClip[1] : mRLClip[3]) * ori[0], r = (1 - (odd ? mRLClip[3] : mRLClip[1])) * ori[0];
		float cx = box.centerX(), cy = box.centerY();
		return cx >= l && cx <= r && cy >= mRLClip[0] * ori[1] && cy <= (1 - mRLClip[2]) * ori[1];
	}

	/**
	 * Draws a reflow page: background from setBGColor (0xAABBGGRR), dark text or light at night,
	 * the images in their boxes.
	 */
	private void drawRL(RLPage page, Bitmap bmp) {
		BufferedImage img = new BufferedImage(bmp.getWidth(), bmp.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(new Color((mBGColor & 0xFF) << 16 | mBGColor & 0xFF00 | mBGColor >> 16 & 0xFF));
		g2.fillRect(0, 0, img.getWidth(), img.getHeight());
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setColor(new Color(mReverseColor ? 0xA0A0A0 : 0x202020));
		g2.setFont(font());
		String text = text(page.p).text;
		for (G g : page.glyphs)
			g2.drawString(String.valueOf(text.charAt(g.c)), g.box.left, g.box.bottom);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		for (I im : page.images) {
			try {
				g2.drawImage(images(page.p).get(im.node).image(), (int) im.box.left, (int) im.box.top, (int) im.box.width(), (int) im.box.height(), null);
			} catch (IOException e) {
			}
		}
		g2.dispose();
		copy(img, 0, 0, img.getWidth(), img.getHeight(), bmp, 0, 0);
	}
}
