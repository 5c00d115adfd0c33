package xj.graph2d;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;
import xj.xml.util.XSLTUtil;

/**
 * テキスト形状を管理する。<br>
 * 接頭辞と接尾辞を含む文字列と、編集用のカーソル位置を保持する。
 */
public class TextShape extends LabelBase implements Rotatable {

	/**
	 * Holds prefix, editable text and suffix back to back. lenPrefix and lenSuffix mark the
	 * editable part, and the editing methods keep the cursor between lenPrefix and
	 * length()-lenSuffix. Example: prefix "[" and suffix "]" with text "ab" give "[ab]", so the
	 * cursor ranges from 1 to 3.
	 */
	protected StringBuilder string;
	protected String prefix=null;
	protected String suffix=null;
	protected int lenPrefix=0;
	protected int lenSuffix=0;

	protected Point2D pos;
	protected int width=0;
	protected int height=0;
	protected int ascent=0;
	protected int descent=0;
	protected int leading=0;

	/** 前行のインスタンス */
	protected TextShape prevLine=null;
	/** 次行のインスタンス */
	protected TextShape nextLine=null;

	/** 編集補助用ボックス */
	protected BoxGroup boxPrototype=null;

	/** テキスト未入力時に表示するプロンプト文字列 */
	protected String prompt=null;

	/** 改行編集フラグ */
	protected boolean allowMultiLine=true;

	protected final static boolean drawBoxFrame=true;
	protected final static boolean debug=false;

	/**
	 * コンストラクタ
	 */
	public TextShape() {
		this(0f,0f,null);
	}

	/**
	 * コンストラクタ
	 * @param text String テキスト
	 */
	public TextShape(String text) {
		this(0f,0f,text);
	}

	/**
	 * コンストラクタ
	 * @param x float X座標
	 * @param y float Y座標
	 * @param text String テキスト
	 */
	public TextShape(float x,float y,String text) {
		string=new StringBuilder();
		if (text!=null) string.append(text);
		pos=new Point2DFloat(x,y);
		calculateBounds();
	}

	/**
	 * コンストラクタ
	 * @param text String 表示テキスト
	 * @param prefix String 表示接頭辞
	 * @param suffix String 表示接尾辞
	 */
	public TextShape(String text,String prefix,String suffix) {
		this(0f,0f,text,prefix,suffix);
	}

	/**
	 * コンストラクタ
	 * @param x float X座標
	 * @param y float Y座標
	 * @param text String 表示テキスト
	 * @param prefix String 表示接頭辞
	 * @param suffix String 表示接尾辞
	 */
	public TextShape(float x,float y,String text,String prefix,String suffix) {
		string=new StringBuilder();
		if (prefix!=null) {
			this.prefix=prefix;
			lenPrefix=prefix.length();
			string.append(prefix);
		}
		if (text!=null) string.append(text);
		if (suffix!=null) {
			this.suffix=suffix;
			lenSuffix=suffix.length();
			string.append(suffix);
		}
		//カーソルの初期位置を接頭辞の直後にする
		cursor=lenPrefix;
		pos=new Point2DFloat(x,y);
		calculateBounds();
	}
	
	/**
	 * インスタンス生成メソッド
	 * <p>
	 * 自分自身のクラスのインスタンスを返す。
	 * サブクラスでこのメソッドをオーバーライドすれば、DrawGroupはサブクラスのインスタンスを生成する。
	 * </p>
	 * @return DrawShape 新しいItemインスタンス
	 */
	@Override
	public DrawShape makeInstance() {
		return(new TextShape());
	}

	/**
	 * 自分自身の複製を返す。
	 * @param deep boolean ディープコピーするか否か
	 * @return DrawShape
	 */
	@Override
	public DrawShape cloneDrawShape(boolean deep) {
		String s=string.toString();
		int slen=s.length();
		// Cuts off prefix and suffix because the constructor adds them again. For "[ab]" with
		// one-character prefix and suffix this yields "ab".
		String lab=s.substring(lenPrefix,slen-lenSuffix);
		TextShape ts=new TextShape((float)pos.getX(),(float)pos.getY(),lab,prefix,suffix);
		copyTo(ts);
		cloneModel(ts);//モデルの複製
		if (angle!=0f) ts.setRotationAngle(angle);//回転角度を加える
		//複製図形クラスでのみ必要な属性値の加算
		ts.boxPrototype=boxPrototype;
		ts.prompt=prompt;
		ts.allowMultiLine=allowMultiLine;
		return(ts);
	}

	@Override
	public String getName() {
		return "Text";
	}

	/**
	 * 改行編集モードが許されているか否かを返す。
	 * @return boolean
	 */
	public boolean isAllowMultiLine() {
		return allowMultiLine;
	}

	/**
	 * 改行編集モードが許されているか否かを指定する。
	 * @param allowMultiLine boolean
	 */
	public void setAllowMultiLine(boolean allowMultiLine) {
		this.allowMultiLine=allowMultiLine;
	}
	
	/**
	 * 表示文字列が空か否かを返す。
	 * <p>
	 * このメソッドでは表示文字列のみを考慮しているので、
	 * プロンプト文字列は考慮しない。
	 * </p>
	 * @return boolean 空の場合にtrueを返す
	 */
	public boolean isEmpty() {
		// True when only prefix and suffix remain.
		return(length()==lenPrefix+lenSuffix);
	}

	/**
	 * 文字列をセットする。
	 * @param text String
	 * @return TextShape
	 */
	public TextShape setString(String text) {
		string=new StringBuilder();
		if (prefix!=null) string.append(prefix);
		if (text!=null) string.append(text);
		if (suffix!=null) string.append(suffix);
		//カーソル位置が末尾を超えていたら調整する
		int end=string.length()-lenSuffix;
		// Only the upper end is clamped; a shorter text pulls the cursor back to just before the
		// suffix.
		if (cursor>end) cursor=end;
		calculateBounds();
		return(this);
	}

	/**
	 * 末尾に文字を追加する。
	 * @param c char
	 * @return TextShape
	 */
	public TextShape append(char c) {
		// The cursor is first moved to just before the suffix, so the character always lands at
		// the end of the editable text and never inside the suffix.
		cursor=string.length()-lenSuffix;
		string.insert(cursor++,c);
		calculateBounds();
		return(this);
	}

	/**
	 * 末尾に文字列を追加する。
	 * @param str String
	 * @return TextShape
	 */
	public TextShape append(String str) {
		// As with append(char), the insertion point is just before the suffix.
		cursor=string.length()-lenSuffix;
		string.insert(cursor,str);
		cursor=string.length()-lenSuffix;
		calculateBounds();
		return(this);
	}

	/**
	 * 文字列の途中に文字を挿入する。
	 * <p>カーソル位置は移動されない。</p>
	 * @param index int
	 * @param c char
	 * @return TextShape
	 */
	public TextShape insert(int index,char c) {
		// Clamps the index into the editable range. An index equal to the end is allowed and
		// inserts right before the suffix.
		if (index<lenPrefix) index=lenPrefix;
		int end=string.length()-lenSuffix;
		if (index>end) index=end;
		string.insert(index,c);
		calculateBounds();
		return(this);
	}

	/**
	 * カーソル位置の直前に文字を挿入する。
	 * <p>
	 * カーソルは挿入後の文字の次に移動する。
	 * </p>
	 * @param c char
	 * @return TextShape
	 */
	public TextShape insert(char c) {
		// No clamping here; this relies on the cursor already lying within the editable range.
		string.insert(cursor++,c);
		calculateBounds();
		return(this);
	}

	/**
	 * 今ある文字を指定文字で置き換える。
	 * @param index int 置き換えの挿入位置
	 * @param c char 置き換え文字
	 * @return TextShape
	 */
	public TextShape setChar(int index,char c) {
		if (index<lenPrefix) index=lenPrefix;
		int end=string.length()-lenSuffix;
		if (index>end) index=end;
		if (index<end) string.setCharAt(index,c);
		else string.insert(index,c);
		calculateBounds();
		return(this);
	}

	/**
	 * カーソル位置の文字を置き換える。
	 * <p>
	 * 現在の文字列の末尾を指していたら、文字列の末尾に追加する。
	 * </p>
	 * @param c　char 置き換え文字
	 * @return TextShape
	 */
	public TextShape setChar(char c) {
		//今のカーソルは文字上を指しているものとする
		if (cursor<string.length()-lenSuffix) {
			//指している文字を置き換え
			string.setCharAt(cursor,c);
			cursor++;
		}
		else {
			//末尾にいる場合は置換えではなく追加とする
			string.insert(cursor++,c);
		}
		calculateBounds();
		return(this);
	}

	/**
	 * カーソル位置の文字を削除する。
	 * が、カーソルは移動しない。
	 * @return TextShape
	 */
	public TextShape deleteChar() {
		//文字列の中程を削除する場合のみサポートする
		int end=string.length()-lenSuffix;
		// A cursor equal to end points at the first suffix character, so nothing is deleted there
		// and prefix and suffix stay intact.
		if (cursor>=lenPrefix&&cursor<end) {
			string.deleteCharAt(cursor);
			calculateBounds();
		}
		return(this);
	}

	/**
	 * カーソル位置の直前の文字を削除し、カーソルを直前の位置に移動する。
	 * @return TextShape
	 */
	public TextShape backspace() {
		// Stops at lenPrefix so that backspace never removes prefix characters.
		if (cursor>lenPrefix) {
			string.deleteCharAt(--cursor);
			calculateBounds();
		}
		return(this);
	}

	/**
	 * カーソル位置を文字列の先頭へ
	 * @return DrawShape
	 */
	@Override
	public DrawShape setCursorLeftEnd() {
		cursor=lenPrefix;
		return(this);
	}

	/**
	 * カーソル位置を文字列の末尾へ
	 * @return DrawShape
	 */
	@Override
	public DrawShape setCursorRightEnd() {
		cursor=string.length()-lenSuffix;
		return(this);
	}

	/**
	 * カーソルの位置を返す。
	 * @return int カーソルのキャレットインデックス
	 */
	@Override
	public int getCursor() {
		return(cursor);
	}

	/**
	 * カーソル位置をセットする。
	 * @param cursor int カーソルポジション
	 * @return TextShape
	 */
	@Override
	public DrawShape setCursor(int cursor) {
		//prefixやsuffixを飛ばしてカーソルを置くことはできない
		int end=string.length()-lenSuffix;
		// Out-of-range values are clamped rather than rejected. With "[ab]", setCursor(0) gives 1
		// and setCursor(10) gives 3.
		if (cursor>=lenPrefix&&cursor<=end) {
			this.cursor=cursor;
		}
		else if (cursor<lenPrefix) {
			this.cursor=lenPrefix;
		}
		else {
			this.cursor=end;
		}
		return(this);
	}

	/**
	 * 指定座標に一番近い文字のインデックスを返す
	 * @param mpos Point2D
	 * @return int 位置
	 */
	public int findPosition(Point2D mpos) {
		if (string.length()>0) {
			FontMetrics fm=getFontMetrics();
			int fa=fm.getAscent();
			int fd=fm.getDescent();
			StringBuilder sb=new StringBuilder();
			//現在の文字形状を回転させるので、マウスポジションも形状座標上に写像する必要がある
			float x=0f;
			// When rotated, the mouse offset from pos is mapped back through inv into unrotated
			// shape coordinates, and only x is used. If inv is null, x stays 0 and the result is
			// the start of the editable text.
			if (at==null) {
				x=(float)(mpos.getX()-pos.getX());
			}
			else {
				float x1=(float)(mpos.getX()-pos.getX());
				float y1=(float)(mpos.getY()-pos.getY());
				float[] orgpos={x1,y1};
				float[] tmp=new float[2];
				//逆変換で形状座標系に写像する
				if (inv!=null) {
					inv.transform(orgpos,0,tmp,0,1);
					x=tmp[0];
				}
			}
			int ci=0;
			int c=0;
			int l=string.length();
			// Grows the measured string one character at a time until its width reaches x, so ci
			// is the first character whose right edge is at or past the mouse. If x lies past the
			// whole string, ci ends at length and is clamped to the end.
			for (ci=0;ci<l;ci++) {
				c=string.charAt(ci);
				sb.append((char)c);
				if ((float)fm.stringWidth(sb.toString())>=x) break;
			}
			//接頭辞と接尾辞の範囲を超えるカーソルインデックスにはさせない
			int end=string.length()-lenSuffix;
			if (ci<lenPrefix) ci=lenPrefix;
			if (ci>end) ci=end;
			return(ci);
		}
		else {
			return(lenPrefix);
		}
	}

	public DrawShape setCursor(final Point mpos) {
		cursor=findPosition(mpos);
		return(this);
	}

	/**
	 * カーソルを前進させる。
	 */
	@Override
	public void incCursor() {
		if (cursor<(string.length()-lenSuffix)) cursor++;
	}

	/**
	 * カーソルを後退させる。
	 */
	@Override
	public void decCursor() {
		if (cursor>lenPrefix) cursor--;
	}

	/**
	 * 接頭辞と接尾辞を含む文字列を返す。
	 * @return String 文字列
	 */
	public String getWholeString() {
		return(string.toString());
	}

	/**
	 * 表示文字列を返す。
	 * <p>
	 * 接頭辞と接尾辞を削除した文字列を返す。
	 * </p>
	 * @return String 表示文字列
	 */
	public String getString() {
		String s=string.toString();
		int slen=s.length();
		return(s.substring(lenPrefix,slen-lenSuffix));
	}

	/**
	 * このDrawShapeの画面上の表示文字列を返す。
	 * <p>
	 * TextShapeの場合は有効な文字列が存在するが、
	 * ポリゴン等のテキスト情報を持たない図形の場合はnullを返す。
	 * </p>
	 * @return String
	 * @see xj.graph2d.DrawShape#getDisplayText()
	 */
	@Override
	public String getDisplayText() {
		return(getString());
	}

	/**
	 * このDrawShapeのテキストを返す。
	 * @return String
	 * @see xj.graph2d.TextShape#getDisplayText()
	 */
	@Override
	public String getText() {
		return(getString());
	}

	/**
	 * このDrawShapeにテキストを設定する。
	 * @param text String
	 * @see xj.graph2d.TextShape#setString(String)
	 */
	@Override
	public void setText(String text) {
		this.setString(text);
	}

	/**
	 * 自分自身を行結合リストから削除する。
	 */
	public void remove() {
		// Splices the neighbours together; this instance keeps its own prevLine and nextLine.
		if (nextLine!=null) nextLine.setPrevLine(prevLine);
		if (prevLine!=null) prevLine.setNextLine(nextLine);
	}

	/**
	 * 次行として新しい文字列を挿入する。
	 * @param ti TextShape 新しかに挿入されるTextShape
	 */
	public void insertAfter(TextShape ti) {
		if (ti!=null) {
			// The old neighbour is saved before nextLine is overwritten so the rest of the chain
			// can be reattached behind ti.
			TextShape save=nextLine;//次行があれば退避
			nextLine=ti;
			ti.prevLine=this;
			if (save!=null) {//次行があった場合は、挿入された文字列の次に結合
				ti.nextLine=save;
				save.prevLine=ti;
			}
		}
	}

	/**
	 * 前行として新しい文字列を挿入する。
	 * @param ti TextShape 新しかに挿入されるTextShape
	 */
	public void insertBefore(TextShape ti) {
		if (ti!=null) {
			// The old neighbour is saved before prevLine is overwritten so the chain ahead can be
			// reattached in front of ti.
			TextShape save=prevLine;//前行があれば退避
			prevLine=ti;
			ti.nextLine=this;
			if (save!=null) {//前行があった場合は、挿入された文字列の前に結合
				ti.prevLine=save;
				save.nextLine=ti;
			}
		}
	}

	/**
	 * カーソル位置までの文字列を残し、それ以降の文字列だけを新たなインスタンスに移動させる。
	 * @return TextShape 新たなインスタンス
	 */
	public TextShape split() {
		String s=string.toString();
		int slen=s.length();
		//新しい文字列を作り、その後に既存インスタンスを接続する
		TextShape newShape=(TextShape)this.clone();
		// s was captured before either setString call, so both halves come from the original text.
		// The new shape takes the text from the cursor up to the suffix, and this one keeps the
		// text from after the prefix up to the cursor.
		newShape.setString(s.substring(cursor,slen-lenSuffix));
		newShape.setCursor(lenPrefix);//新しい文字列の先頭にカーソルを移す
		//既存インスタンスの文字列を書き換える
		this.setString(s.substring(lenPrefix,cursor));
		//最大幅等を再計算させる
		calculateBounds();
		newShape.calculateBounds();
		return(newShape);
	}

	/**
	 * カーソル位置までの文字列を残し、それ以降の文字列だけを新たなインスタンスに移動させる。
	 * @return TextShape 新たなインスタンス
	 */
	public TextShape splitAtCursor() {
		return(split(cursor));
	}

	/**
	 * 指定位置までの文字列を残し、それ以降の文字列だけを新たなインスタンスに移動させる。
	 * @param pos int
	 * @return TextShape 新たなインスタンス
	 */
	public TextShape split(int pos) {
		String s=string.toString();
		int tmpcurs=cursor;
		//新しい文字列を作り、その後に既存インスタンスを接続する
		TextShape newShape=(TextShape)this.clone();
		newShape.setString(s.substring(pos,s.length()-lenSuffix));
		//既存インスタンスの文字列を書き換える
		this.setString(s.substring(lenPrefix,pos));
		//カーソルの引き継ぎ
		if (tmpcurs>pos) {
		 newShape.setCursor(tmpcurs-pos+lenPrefix);
		 this.setCursor(0);
		}
		else {
		 newShape.setCursor(0);
		}
		//最大幅等を再計算させる
		calculateBounds();
		newShape.calculateBounds();
		return(newShape);
	}

	/**
	 * 自分自身とそのインスタンスを結合する。
	 * @param ti TextShape すぐ次の文字列インスタンス
	 * @return TextShape
	 */
	public TextShape merge(TextShape ti) {
		if (ti!=null) {
			//次行の文字列を末尾に結合する
			string.insert(string.length()-lenSuffix,ti.getString());
			//次々行を次行としてつなぐ
			nextLine=ti.nextLine;
			if (ti.nextLine!=null) ti.nextLine.prevLine=this;
			//最大幅等を再計算させる
			calculateBounds();
		}
		return(this);
	}

	/**
	 * 位置を移動させる。
	 * @param dx float X座標の移動量
	 * @param dy float Y座標の移動量
	 */
	@Override
	public void move(float dx,float dy) {
		pos.setLocation(pos.getX()+dx,pos.getY()+dy);
		calculateBounds();
	}

	public Point2D getBasePosition() {
		// Returns the field itself, so moving it directly bypasses calculateBounds.
		return(pos);
	}

	public void setBasePosition(Point2D p) {
		if (p!=null) setBasePosition((float)p.getX(),(float)p.getY());
	}

	public void setBasePosition(float x,float y) {
		// Goes through move so that bounds are recalculated.
		move(x-(float)pos.getX(),y-(float)pos.getY());
	}

	/**
	 * 指定位置にアンカーを移動させる。
	 * 下位アイテムもさらに移動する。
	 * @param p Point2D
	 * @param spread boolean 関連アイテムに拡散させるときtrue
	 */
	public void setBasePosition(Point2D p, boolean spread) {
		setBasePosition(p);
		if (spread&&nextLine!=null) {
			//行崩れを戻すため、ターゲット座標の高さ分を補正する
			Point2D tmp=new Point2DFloat((float)p.getX(),(float)p.getY()+height);
			nextLine.setBasePosition(tmp,true);
		}
	}

	/**
	 * 座標をセットする。
	 * 関連アイテムも含めて移動する。
	 * @param p Point2D
	 * @param spread boolean 関連アイテムに拡散させるときtrue
	 */
	public void setPosition(Point2D p, boolean spread) {
		setPosition(p);
		if (spread&&nextLine!=null) {
			//行崩れを戻すため、ターゲット座標の高さ分を補正する
			Point2D tmp=new Point2DFloat((float)p.getX(),(float)p.getY()+height);
			nextLine.setPosition(tmp,true);
		}
	}

	/**
	 * 与えられた座標に変形する。
	 * @param sx float 変形後の始点の座標
	 * @param sy float 変形後の始点の座標
	 * @param ex float 変形後の終点の座標
	 * @param ey float 変形後の終点の座標
	 */
	@Override
	public void setEndsAdj(float sx,float sy,float ex,float ey) {
		setEnds(sx,sy,ex,ey);
	}

	/**
	 * 与えられた座標に変形する。
	 * @param sx float 変形後の始点の座標
	 * @param sy float 変形後の始点の座標
	 * @param ex float 変形後の終点の座標
	 * @param ey float 変形後の終点の座標
	 */
	@Override
	public void setEnds(float sx,float sy,float ex,float ey) {
		//元座標に対する新規座標の比率を設定する
		//スケーリングなしの場合は移動のみ
		float minx=(float)Math.min(p1.getX(),p2.getX());
		float miny=(float)Math.min(p1.getY(),p2.getY());
		float maxx=(float)Math.max(p1.getX(),p2.getX());
		float maxy=(float)Math.max(p1.getY(),p2.getY());
		float shx=Math.min(sx,ex);
		float shy=Math.min(sy,ey);

		float x=(float)pos.getX();
		float y=(float)pos.getY();

		//拡大縮小可能な場合は比率に従って位置とフォントサイズを変える
		if (scalable) {
			float xrate=1f;
			float yrate=1f;
			// A target with both ends equal gives rate 0 and collapses the position onto the
			// target point. Otherwise a zero-extent axis keeps rate 1, which avoids dividing by
			// zero.
			if (sx==ex&&sy==ey) {
				xrate=0f;
				yrate=0f;
			}
			else {
				if (maxx!=minx) xrate=Math.abs(ex-sx)/(maxx-minx);
				if (maxy!=miny) yrate=Math.abs(ey-sy)/(maxy-miny);
			}
			// The position keeps its relative place in the box. Example: original x range 10 to 60
			// and target 0 to 100 give xrate 2, so x=30 becomes (30-10)*2+0=40.
			x=((x-minx)*xrate)+shx;
			y=((y-miny)*yrate)+shy;
			pos.setLocation(x,y);
			//フォントサイズを縦方向の比率で調整する
			DrawAttr da=getDrawAttr();
			if (da!=null) {
				// The font size follows the vertical rate only.
				da.scaleFontSize(yrate);
			}
		}
		else {
			// Without scaling the shape is only translated, so the old top-left of the box lands
			// on the target's top-left.
			x=x-minx+shx;
			y=y-miny+shy;
			pos.setLocation(x,y);
		}
		calculateBounds();
	}

	public final int length() {
		return(string.length());
	}

	/**
	 * 回転中心座標を返す。
	 * このメソッドではベースの座標を返す。
	 */
	@Override
	public Point2D getRotationAnchor() {
		return(pos);
	}

	/**
	 * フォントスタイルなど、表示文字列に関する属性値をセットする。
	 * @param name String フォント名
	 * @param size int フォントサイズ
	 * @param style int フォントスタイル
	 * @param underline boolean 下線付き文字列にする場合はtrue
	 */
	public void setTextAttr(String name,int size,int style,boolean underline) {
		DrawAttr da=getDrawAttr();
		// Attributes are created on demand so the font can always be set.
		if (da==null) {
			da=new DrawAttr();
			this.setDrawAttr(da);
		}
		da.setFont(name,size,style);
		da.setUnderlined(underline);
	}

	@Override
	public void draw(final Graphics2D g) {
		//フォントを設定する
		DrawAttr da=getDrawAttr();
		if (da!=null) {
			g.setFont(da.getFont());
		}
		else {
			g.setFont(DrawAttr.getDefaultFont());
		}
		//形状が空で、プロンプトが保持されている場合はそれを表示する
		if (string.length()==lenPrefix+lenSuffix&&prompt!=null) {
			//一時的に半透明になる
			//まず色度を保持する
			Color save=g.getColor();
			int red=save.getRed();
			int green=save.getGreen();
			int blue=save.getBlue();
			//プロンプト色を作る
			Color fc=new Color(red,green,blue,90);
			//文字列描画
			g.setColor(fc);
			String tmp;
			if (prefix!=null) {
				// The prompt takes the place of the empty text between prefix and suffix.
				tmp=prefix+prompt;
			}
			else {
				tmp=prompt;
			}
			if (suffix!=null) tmp=tmp+suffix;
			g.drawString(tmp,(int)pos.getX(),(int)pos.getY());
			//各種状態表示
			drawUnderline(g);
			//元の色に戻す
			g.setColor(save);
		}
		else {
			//文字列描画
			g.drawString(string.toString(),(int)pos.getX(),(int)pos.getY());
			//各種状態表示
			drawUnderline(g);
		}
	}

	/**
	 * 文字列の背景を現在の描画色で塗りつぶす。
	 * カーソルが移動したことを示すヒントとして使用する。
	 * @param g
	 */
	@Override
	public void drawOverHint(final Graphics2D g) {
		FontMetrics fm=getFontMetrics();
		int ascent=fm.getAscent();
		int descent=fm.getDescent();
		float x=(float)pos.getX();
		float y=(float)pos.getY();
		float w=width;
		//文字列の背景となる矩形を塗りつぶす
		g.fill(new Rectangle2D.Float(x,y-ascent-1f,w,ascent+descent+2));
	}

	/**
	 * 下線を引く。
	 * @param g Graphics2D
	 */
	protected void drawUnderline(final Graphics2D g) {
		if (attr!=null&&attr.isUnderlined()) {
			float x=(float)pos.getX();
			float y=(float)pos.getY();
			float offset=1f;
			g.draw(new Line2D.Float(x,y+offset,x+(float)width,y+offset));
		}
	}

	/**
	 * 各種マーカーを描画する。
	 * @param g Graphics2D
	 */
	@Override
	public void drawFrame(final Graphics2D g) {
		float radius=1f;
		DrawAttr da=getDrawAttr();
		if (da!=null) radius=da.penSize;

		//ぼかし境界領域の描画
		float x=(float)pos.getX();
		float y=(float)pos.getY();
		float w=width;
		float h=height;
		DrawingUtilities.paintBlurFrame(g,new Rectangle2D.Float(x-2f,y-ascent,w+4f,h));
		
		//各種状態表示
		if (showcursor) drawCursor(g);
	}

	/**
	 * テキストカーソルを描画する。
	 * @param g Graphics2D
	 */
	@Override
	public void drawCursor(final Graphics2D g) {
		FontMetrics fm=getFontMetrics();
		int ascent=fm.getAscent();
		int descent=fm.getDescent();
		// The caret offset is the width of everything before the cursor, prefix included.
		int cp=fm.stringWidth(string.substring(0,cursor));
		Color save=g.getColor();
		g.setColor(cursorcolor);
		float x=(float)pos.getX();
		float y=(float)pos.getY();
		float w=2f;
		g.fill(new Rectangle2D.Float(x+cp,y+(-ascent-1f),w,descent+ascent+1f));
		g.setColor(save);
	}

	/**
	 * 指定座標位置とこのテキストとの位置関係を返す。
	 * @param px float
	 * @param py float
	 * @return int 位置関係を表す値
	 */
	@Override
	public int isInside(final float px,final float py) {
		float x=(float)pos.getX();
		float y=(float)pos.getY();
		float x0=(float)bounds.getX();
		float y0=(float)bounds.getY();
		float x1=(float)(bounds.getX()+bounds.getWidth());
		float y1=(float)(bounds.getY()+bounds.getHeight());
		// Later checks overwrite earlier ones, so being near the far end wins over being near the
		// start.
		int ret=PointOutside;
		if (at==null) {
			//矩形領域には確かにカバーされている
			if (px>=x0-2f&&px<=x1+2f&&py>=y0-2f&&py<=y1+2f) {
				ret=PointInside;

				//まずは両端点が操作点にかすっているかを確認する（円による距離判定）
				//かすっている場合は、そのインデックスを返す
				if (string.length()>0) {
					if (isNearPoint(x,y,px,py)) {
						ret=PointOnStringBaselineStart;
					}
					if (isNearPoint(x+width,y,px,py)) {
						ret=PointOnStringBaselineEnd;
					}
				}
			}
		}
		else {
			float[] orgpos={px-x,py-y};
			float[] mp=new float[2];
			if (inv!=null) {
				inv.transform(orgpos,0,mp,0,1);

				float tx=mp[0];
				float ty=mp[1];

				// In shape coordinates the text spans x from 0 to width and y from -ascent to
				// descent around the baseline.
				if (tx>=0&&tx<=(float)width&&ty>=-ascent&&ty<=(float)descent) {
					ret=PointInside;

					//まずは両端点が操作点にかすっているかを確認する（円による距離判定）
					//かすっている場合は、そのインデックスを返す
					if (string.length()>0) {
						if (isNearPoint(0,0,tx,ty)) {
							ret=PointOnStringBaselineStart;
						}
						if (isNearPoint((float)width,0,tx,ty)) {
							ret=PointOnStringBaselineEnd;
						}
					}
				}
			}
			else {
				//まずは両端点が操作点にかすっているかを確認する（円による距離判定）
				//かすっている場合は、そのインデックスを返す
				if (isNearPoint(0,0,orgpos[0],orgpos[1])) {
					ret=PointOnStringBaselineStart;
				}
			}
		}
		return(ret);
	}

	@Override
	public boolean isZeroSize() {
		// With a prefix or suffix the buffer is never empty, so such a shape is never zero-size.
		return(this.string.length()==0&&this.prompt==null);
	}

	@Override
	public int getWidth() {
		return(width);
	}

	@Override
	public int getHeight() {
		return(height);
	}

	/**
	 * 必要なBounds値を計算する。
	 */
	@Override
	public void calculateBounds() {
		//初期状態では座標を始点かつ終点とする
		FontMetrics fm=getFontMetrics();
		// Without font metrics the shape collapses to a zero-size box at pos.
		if (fm==null) {
			bounds.setRect(pos.getX(),pos.getY(),0f,0f);
			p1.setLocation(pos.getX(),pos.getY());
			p2.setLocation(pos.getX(),pos.getY());
			width=height=leading=descent=ascent=0;
		}
		else {
			ascent=fm.getAscent();
			descent=fm.getDescent();
			leading=fm.getLeading();
			String s;
			// While the editable text is empty the prompt is measured instead, so the box covers
			// what draw() paints.
			if (string.length()==lenPrefix+lenSuffix&&prompt!=null) {
				if (prefix!=null) {
					s=prefix+prompt;
				}
				else {
					s=prompt;
				}
				if (suffix!=null) s=s+suffix;
			}
			else {
				s=string.toString();
			}
			width=fm.stringWidth(s)+1;
			height=ascent+descent+leading;

			if (at==null) {
				//横書き初期状態では、飾りを含むバウンディング矩形はRectangle2Dのままで、その表示高さはここから計算する。
				bounds.setRect(pos.getX(),pos.getY()-ascent-1f,width,height);
				framebounds.setRect(pos.getX()-2f,pos.getY()-ascent-1f-2f,width+4f,height+4f);
			}
			else {
				//atが存在する＝形状が回転されているので、バウンディング矩形をFloatで設定するための各種座標変換
				//初期状態のコントロールポイント
				float[] pp={0,-ascent,0,descent,width,-ascent,width,descent};
				float[] mp=new float[8];
				at.transform(pp,0,mp,0,4);//mpには4点分(8個)の値が格納される
				//変形後の座標を基準に矩形を再作成する
				int mpl=mp.length;
				float minx,maxx,miny,maxy;
				minx=maxx=mp[0];
				miny=maxy=mp[1];
				// Point 0 already seeds the minima and maxima, so the loop visits points 1 to 3
				// only.
				for (int i=1;i<=mpl/2-1;i++) {
					float x=mp[i*2];
					float y=mp[i*2+1];
					minx=Math.min(x,minx);
					maxx=Math.max(x,maxx);
					miny=Math.min(y,miny);
					maxy=Math.max(y,maxy);
				}
				bounds.setRect(pos.getX()+(double)minx-1f,pos.getY()+(double)miny-1f,maxx-minx+1f,maxy-miny+1f);
				framebounds.setRect(pos.getX()+(double)minx-1f-2f,pos.getY()+(double)miny-1f-2f,maxx-minx+1f+4f,maxy-miny+1f+4f);
			}
			//管理座標(atやinvの扱う座標系)の始点と終点（操作点とは異なる）
			p1.setLocation(bounds.getX(),bounds.getY());
			p2.setLocation(bounds.getX()+bounds.getWidth(),bounds.getY()+bounds.getHeight());
		}
	}

	/**
	 * 指定文字列の表示幅を計算する。
	 * @param str String 表示文字列
	 * @return int 表示幅
	 */
	public int stringWidth(final String str) {
		FontMetrics fm=getFontMetrics();
		if (fm==null) {
			return(0);
		}
		else {
			return(fm.stringWidth(str));
		}
	}

	/**
	 * 文字列のフォントファセットを返す。
	 * @return FontMetrics
	 */
	public FontMetrics getFontMetrics() {
		DrawAttr da=getDrawAttr();
		if (da!=null) {
			return(da.getFontMetrics());
		}
		else {
			return(DrawAttr.getDefaultFontMetrics());
		}
	}

	/**
	 * 現在のベースの座標の位置から指定座標に対する回転角度をセットする。
	 * @param mpx float
	 * @param mpy float
	 */
	@Override
	public void setToRotation(final float mpx,final float mpy) {
		// The angle is measured from the base position to the mouse point, matching
		// getRotationAnchor.
		double degree=DrawingUtilities.calculateRotationAngle((float)pos.getX(),(float)pos.getY(),mpx,mpy);
		setRotationAngle((float)degree);
	}

	/**
	 * 行結合リストの前のインスタンスを返す。
	 * @return TextShape
	 */
	public TextShape getPrevLine() {
		return(prevLine);
	}

	/**
	 * 行結合リストの前のインスタンスをセットする。
	 * @param prevString　TextShape
	 */
	public void setPrevLine(TextShape prevString) {
		this.prevLine=prevString;
	}

	/**
	 * 行結合リストの次のインスタンスを返す。
	 * @return TextShape
	 */
	public TextShape getNextLine() {
		return(nextLine);
	}

	/**
	 * 行結合リストの次のインスタンスをセットする。
	 * @param nextString　TextShape
	 */
	public void setNextLine(TextShape nextString) {
		this.nextLine=nextString;
	}

	/**
	 * 行結合リストの前後にインスタンスを結合する。
	 * 自分自身が次行に、渡されたインスタンスが前行になる。
	 * 双方向リンクを張る。
	 * @param previous TextShape
	 */
	public void linkAfter(TextShape previous) {
		if (previous!=null) {
			// Only these two links are set; the former neighbours of either instance are not
			// updated.
			previous.nextLine=this;//自分自身が次行の結合となる
			prevLine=previous;
		}
	}

	/**
	 * 行結合リストの前後にインスタンスを結合する。
	 * 自分自身が前行に、渡されたインスタンスが次行になる。
	 * 双方向リンクを張る。
	 * @param next TextShape
	 */
	public void linkBefore(TextShape next) {
		if (next!=null) {
			next.prevLine=this;//自分自身が前行の結合となる
			nextLine=next;
		}
	}

	/**
	 * 自分自身が現在、何行目かを返す。
	 * ただし行リストに結合されていない場合は0を返す。
	 * @return int
	 */
	public int getLineNumber() {
		int lines=0;
		TextShape ts=this;
		// Counts predecessors, so the first line is 0; an unlinked instance also gives 0.
		while(ts.prevLine!=null) {
			ts=ts.prevLine;
			lines++;//インデックスは0起点なので
		}
		return(lines);
	}

	public BoxGroup getBoxPrototype() {
		return(boxPrototype);
	}

	public void setBoxPrototype(BoxGroup box) {
		boxPrototype=box;
	}

	/**
	 * プロンプト文字列を返す
	 * @return プロンプト文字列
	 */
	public String getPrompt() {
		return(this.prompt);
	}

	/**
	 * プロンプト文字列をセットする
	 * @param pt プロンプト文字列
	 */
	public void setPrompt(String pt) {
		prompt=pt;
		calculateBounds();
	}
	
	//XML入出力

	/**
	 * XML要素にマッピングされる属性マップを返す。
	 * @return Map 属性マップ
	 */
	@Override
	protected Map<String,Object> getXMLAttributes() {
		Map<String,Object> attrs=super.getXMLAttributes();
		if (attrs==null) attrs=new HashMap<String,Object>();
		attrs.put("x",pos.getX());
		attrs.put("y",pos.getY());
		return(attrs);
	}

	/**
	 * XMLメインルーチン
	 * @param cw CodeWriter 出力先
	 * @param indent int 字下げ個数
	 * @param nsPrefix String ネームスペースプレフクス文字列
	 */
	@Override
	protected void writeXMLElements(CodeWriter cw,int indent,String nsPrefix) {
		if (cw==null) return;
		super.writeXMLElements(cw,indent,nsPrefix);

		//Text要素での属性は、prefix、suffix
		writeXMLFont(cw,nsPrefix);

		String tapa="";
		// An empty prefix or suffix is not written; reading it back gives "" from getAttribute.
		if (prefix!=null&&prefix.length()>0) {
			tapa+=" "+XMLUtil.getXMLAttributeString("prefix",prefix);
		}
		if (suffix!=null&&suffix.length()>0) {
			tapa+=" "+XMLUtil.getXMLAttributeString("suffix",suffix);
		}

		String TAG_TEXT=getPrefixedName("Text",nsPrefix);
		// Only the editable text goes into the element body, while prefix and suffix travel as
		// attributes.
		cw.println("<"+TAG_TEXT+tapa+">"+XSLTUtil.filterXMLText(getString())+"</"+TAG_TEXT+">");

		//プロンプト
		if (prompt!=null) {
			String TAG_PROMPT=getPrefixedName("Prompt",nsPrefix);
			cw.println("<"+TAG_PROMPT+">"+XSLTUtil.filterXMLText(prompt)+"</"+TAG_PROMPT+">");
		}
	}

	/**
	 * XMLルーチン：タグ内の内容を処理する。
	 * @param element Element 処理する要素ノード
	 * @param localName String ローカルネーム
	 */
	@Override
	protected void processXMLElement(Element element,String localName) {
		if (element==null) return;
		String ln=element.getLocalName();
		if ("Text".equals(ln)||"Prompt".equals(ln)) {
			String s=XMLUtil.getTextChildNodeValue(element);
			if ("Text".equals(ln)) {
				// The buffer is rebuilt in prefix, text, suffix order to keep the layout; the
				// cursor is not adjusted here.
				string.delete(0,string.length());//文字列をクリア

				//属性値の処理
				prefix=element.getAttribute("prefix");//属性がない場合は空文字列
				if (prefix!=null) {
					lenPrefix=prefix.length();
					string.append(prefix);
				}

				//子ノードの処理(preprocessed)
				if (s!=null) string.append(s);

				//属性値の処理
				suffix=element.getAttribute("suffix");//属性がない場合は空文字列
				if (suffix!=null) {
					lenSuffix=suffix.length();
					string.append(suffix);
				}
			}
			else {
				prompt=s;
			}
		}
		else {
			super.processXMLElement(element,localName);
		}
	}

	/**
	 * setXMLは便利なメソッドだがテンプレートからドキュメントを構築する場合は、
	 * ベースとなる属性を設定するだけにした方が良い。
	 * @param element Element
	 * @param nsURI String ネームスペースURI
	 */
	@Override
	public void setAttrFromXML(Element element,String nsURI) {
		//まずはスーパークラスのメソッドを呼び出して属性値次は自分固有の属性値を処理するのが良い
		if (element==null) return;
		String elemNS=element.getNamespaceURI();
		String attrNS=nsURI;
		// Own attributes are read only when no namespace is given or it matches the element's
		// namespace.
		if (attrNS==null||attrNS.equals(elemNS)) {
			super.setAttrFromXML(element,nsURI);

			//x、yの属性値をセットする
			String sx=element.getAttribute("x");
			String sy=element.getAttribute("y");
			// If either coordinate fails to parse, pos stays unchanged; bounds are recalculated in
			// every case.
			try {
				float x=Float.parseFloat(sx);
				float y=Float.parseFloat(sy);
				//このコンテナのベースとなる始点座標を設定する
				if (pos!=null) {
					pos.setLocation(x,y);
				}
				else {
					pos=new Point2DFloat(x,y);
				}
			}
			catch(NumberFormatException e) {}
		}
		calculateBounds();
	}

	@Override
	public String toString() {
		String result=(super.toString()+" text=\""+string.toString()+"\"");
		return(result);
	}

}
