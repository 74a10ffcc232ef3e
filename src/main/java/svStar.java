import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

//class svStar holds a single star parsed from a comma-separated line:
//its catalog code, spectral type, luminosity, position and remarks.
//It projects the star onto the viewplane and draws it and its label.
class svStar
{
	//internal constants
	final double LOG_10_CONSTANT=0.4342944819;	//log base 10 of e
	final double LY_PER_PARSEC=3.262;	//light-years per parsec
	final double MAX_DIAMETER=8.;	   //maximum diameter of a star
	/**
	 * Must stay below MIN_DIAMETER_MAG, since the diameter formula divides by their difference.
	 */
	final double MAX_DIAMETER_MAG=1.;   //magnitude at or below which diameter = max diameter
	final double MIN_DIAMETER=2.;	   //minimum diameter of a star
	final double MIN_DIAMETER_MAG=6.;   //magnitude at or above which diameter = min diameter
	final Color COLOR_LABEL_TEXT=Color.green;    //color of star labels
	final Color COLOR_LABEL_BKGD=Color.black;    //color of star label background
	final int LABEL_MARGIN=1;	//margin around star labels

	//Spectral types. Naming convention is COLOR_X, where X is the
	//spectral type letter.
	//NOTE: R, S, and N types all use COLOR_R.
	final Color COLOR_O=new Color(92,128,255);
	final Color COLOR_B=new Color(128,192,255);
	final Color COLOR_A=new Color(192,255,255);
	final Color COLOR_F=new Color(255,255,255);
	final Color COLOR_G=new Color(255,255,192);
	final Color COLOR_K=new Color(255,128,64);
	final Color COLOR_M=new Color(255,64,0);
	final Color COLOR_R=new Color(255,0,0);

	//static variables
	static Font m_fontLabel=new Font("Helvetica",Font.PLAIN,12);

	//cartesian coordinates of the star
	public double m_dX, m_dY, m_dZ;

	//star translated coordinates
	double m_dXtrans, m_dYtrans;
	public double m_dZtrans;

	//star position in the viewplane
	double m_dXimage, m_dYimage;

	//display quantities for star drawing.
	double m_dDiameter;
	double m_dDistance;
	double m_dXmin, m_dXmax, m_dYmin, m_dYmax;
	Color m_colorAbsolute;
	Color m_color;

	//star name, spectral type, and remarks if any.
	public String m_sGlieseCode;	//star name (catalog identifier)
	public String m_sSpectralType;	//spectral type
	public String m_sRemarks;		//remarks

	//unary, primary, or secondary designation. UNARY=0, PRIMARY=1,
	//SECONDARY = 2. This designation is derived from the Gliese
	//code. A code ending in upper case A is a primary; a code ending
	//in any other upper case letter is a secondary, unless an A is
	//found before a digit when scanning backwards. Anything else is unary.
	public final int UNARY=0;
	public final int PRIMARY = 1;
	public final int SECONDARY = 2;
	public int m_nStatus;

	//link to a secondary star, or null.
	public svStar m_starSecondary;

	//star luminosity, relative to the sun's. (The sun's is considered to
	//be 1.)
	double m_dLuminosity;

	//star absolute magnitude, computed from the luminosity.
	double m_dAbsMagnitude;

	//star magnitude
	double m_dMagnitude;

	//sort key for a star, equal to lower-case m_sRemarks if not null,
	//else lower-case m_sGlieseCode.
	public String m_sSortKey;

	//link to the next star in a linked list of stars.
	public svStar m_starNext;

	//index of this star.
	public int m_ndxStar;
	//method to compute the square of the distance from a pixel to the star's
	//image position.
	public double pixelDistance(int x, int y)
	{
		// Squared distance avoids a square root. Compare it with a squared radius.
		double xx=(x-m_dXimage);
		double yy=(y-m_dYimage);
		return xx*xx+yy*yy;
	}

	//method to draw the star's label to the right of the star.
	public void drawName(Graphics g)
	{
		String sLabel=new String("Name missing");
		int labelWidth, labelHeight;
		int labelXpos, labelYpos;

		//set the label based on things available
		if(m_sRemarks!=null)
			sLabel=m_sRemarks;
		else if(m_sGlieseCode!=null)
			sLabel=m_sGlieseCode;

		//set font to the standard label font
		g.setFont(m_fontLabel);
		//get the font metrics now needed
		FontMetrics fontmetrics=g.getFontMetrics();
		//find out extents of the label
		labelWidth=fontmetrics.stringWidth(sLabel)+2*LABEL_MARGIN;
		labelHeight=fontmetrics.getAscent()+fontmetrics.getDescent()+2*LABEL_MARGIN;
		//compute upper left corner of background rectangle
		labelXpos=(int)m_dXmax+3;
		// The cast applies to the sum before halving, so the label is centered vertically on the
		// star's box.
		labelYpos=((int)(m_dYmin+m_dYmax)/2)-(labelHeight/2);
		//compute upper left corner of text
		labelXpos+=LABEL_MARGIN;
		// drawString takes the baseline, so the ascent is added to the top edge.
		labelYpos+=(LABEL_MARGIN+fontmetrics.getAscent());
		//set background color
		g.setColor(COLOR_LABEL_BKGD);
		//fill in the background rectangle
		g.fillRect(labelXpos-LABEL_MARGIN,labelYpos-fontmetrics.getAscent()-LABEL_MARGIN,labelWidth,labelHeight);
		//set the font color
		g.setColor(COLOR_LABEL_TEXT);
		//draw the label
		g.drawString(sLabel,labelXpos,labelYpos);
	}

	public void draw(Graphics g)
	{
		g.setColor(m_color);
		// Rounds to the nearest pixel. The box corner is truncated separately.
		int iDiameter = (int)(m_dDiameter+0.5);
		g.fillOval( (int)m_dXmin, (int)m_dYmin, iDiameter, iDiameter);
	}

	//constructor
	public svStar(String sLine,int nVectorIndex) throws ParsingException,StringIndexOutOfBoundsException
	{
		//Vars and counters
		int i;
		int iFieldCount, iPos;
		int[] vComma={0,0,0,0,0,0,0};
		Double doubleObj;
		double dTemp, dRedness, dTempFraction;

		//count the fields by counting the commas. There must be six or
		//seven fields; the seventh (remarks) is optional.
		iFieldCount=1;
		i=0;
		// indexOf returns -1 after the last comma and ends the loop. i++ steps past each comma
		// found.
		while(i>=0)
		{
			i=sLine.indexOf(',',i);
			if(i>=0)
			{
				iFieldCount++;
				i++;
			}
		}
		// A trailing comma counts as a field, so "a,b,c,d,e," has six fields.
		if(iFieldCount<6)
		{
			throw new ParsingException("Too few arguments");
		}
		if(iFieldCount>7)
		{
			throw new ParsingException("Too many arguments");
		}

		//pick out the Gliese code.
		//NOTE: if the field is empty, m_sGlieseCode stays null.
		//The status is then derived from the code's trailing letter.
		iPos=0;
		vComma[0]=sLine.indexOf(',',iPos);
		// An empty field, as in a leading comma, leaves the code null rather than "".
		if(vComma[0]>iPos)
			m_sGlieseCode=sLine.substring(iPos,vComma[0]).trim();
		iPos=vComma[0]+1;
		m_nStatus=UNARY;
		char c=' ';
		if(m_sGlieseCode!=null)
		{
			// A code of only spaces trims to "", so charAt(-1) throws, c stays ' ' and the star is
			// UNARY.
			i=m_sGlieseCode.length()-1;
			//an empty code makes charAt throw; ignore it.
			try
			{
				c=m_sGlieseCode.charAt(i);
			}
			catch(StringIndexOutOfBoundsException exception)
			{
			}
			// "12A" is PRIMARY and "12B" SECONDARY. "12AB" is UNARY because the backward scan
			// meets an A before a digit. A bare "B" stays SECONDARY.
			if(c>='A' && c<='Z')
			{
				if(c!='A')
				{
					m_nStatus=SECONDARY;
					try
					{
						//scan backwards until a digit; an A on the way makes it unary.
						do
						{
							i--;
							if(i<0)
								break;
							c=m_sGlieseCode.charAt(i);
							if(c=='A')
							{
								m_nStatus=UNARY;
								break;
							}
						}
						while(c<'0' || c>'9');
					}
					catch(StringIndexOutOfBoundsException exception)
					{
					}
				}
				else
					m_nStatus=PRIMARY;
			}
		}

		//get the spectral type. This can be null.
		vComma[1]=sLine.indexOf(',',iPos);
		if(vComma[1]>iPos)
			m_sSpectralType=sLine.substring(iPos,vComma[1]).trim();

		//If non-null, create an absolute color, adjusted for the subclass.
		dTemp=1.0;
		c='0';
		dTempFraction=0.0;
		// Starts at "not found". The subclass step below relies on -1 meaning no spectral letter.
		iPos=-1;
		Color clr2=null;
		Color clr1=null;
		if(m_sSpectralType!=null)
		{
			//find the first spectral type letter. The search order is WOBAFGKMRNS,
			//or W-type, O-type, B-type, A-type, F-type, G-type, K-type, M-type, R-type,
			//N-type, or S-type.
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('W');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('O');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('B');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('A');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('F');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('G');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('K');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('M');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('R');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('N');
			if(iPos<0)
				iPos=m_sSpectralType.indexOf('S');
			// When no letter is found, iPos is -1, charAt throws, and c keeps its initial '0', so
			// the switch falls to the default R colors.
			try
			{
				c=m_sSpectralType.charAt(iPos);
			}
			catch(StringIndexOutOfBoundsException exception)
			{
			}
		}
		//If there is no spectral class, or one cannot be found, the default is R.
		//clr1 is the color of the class, clr2 the color of the next cooler class.
		switch(c)
		{
			case 'W':													//Wolf-Rayet star
				clr1=COLOR_O;
				clr2=COLOR_O;
				break;

			case 'O':												//O
				clr1=COLOR_O;
				clr2=COLOR_B;
				break;

			case 'B':												//B
				clr1=COLOR_B;
				clr2=COLOR_A;
				break;

			case 'A':												//A
				clr1=COLOR_A;
				clr2=COLOR_F;
				break;

			case 'F':												//F
				clr1=COLOR_F;
				clr2=COLOR_G;
				break;

			case 'G':												//G
				clr1=COLOR_G;
				clr2=COLOR_K;
				break;

			case 'K':												//K
				clr1=COLOR_K;
				clr2=COLOR_M;
				break;

			case 'M':												//M
				clr1=COLOR_M;
				clr2=COLOR_R;
				break;

			case 'R':												//Old-style carbon star
			case 'N':												//Modern carbon star
			case 'S':												//Carbon star
			default:
				clr1=COLOR_R;
				clr2=COLOR_R;
		}
		if(iPos>=0)
		{
			//stars of the same spectral type have subclasses, from 0 (hot) to 9 (cool).
			try
			{
				// If the letter is last, charAt throws and c keeps the letter, which the default
				// branch reads as subclass 0.
				c=m_sSpectralType.charAt(iPos+1);
			}
			catch(StringIndexOutOfBoundsException exception)
			{
			}
			//after 9 comes 0 of the next spectral class
			switch(c)
			{
				case '0':
					i=0;
					break;

				case '1':
					i=1;
					break;

				case '2':
					i=2;
					break;

				case '3':
					i=3;
					break;

				case '4':
					i=4;
					break;

				case '5':
					i=5;
					break;

				case '6':
					i=6;
					break;

				case '7':
					i=7;
					break;

				case '8':
					i=8;
					break;

				case '9':
					i=9;
					break;

				default:
					i=0;
			}
		}
		else
			i=0;
		dTempFraction=i;
		dTempFraction/=10.0;	//share of the next class's color:
								//subclass 0 -> 0%, ..., 9 -> 90%
		dTemp=1.0-dTempFraction;
		// Blends from clr1 toward clr2. For G5 the fraction is 0.5, giving (255, 191, 128) from G
		// (255,255,192) and K (255,128,64).
		m_colorAbsolute=new Color((int)(clr1.getRed()*dTemp+clr2.getRed()*dTempFraction),
		(int)(clr1.getGreen()*dTemp+clr2.getGreen()*dTempFraction),
		(int)(clr1.getBlue()*dTemp+clr2.getBlue()*dTempFraction));

		//get the luminosity. This cannot be null, and must not be negative.
		iPos=vComma[1]+1;
		vComma[2]=sLine.indexOf(',',iPos);
		if(vComma[2]>iPos)
		{
			try
			{
				doubleObj=Double.valueOf(sLine.substring(iPos,vComma[2]).trim());
			}
			catch(NumberFormatException exception)
			{
				throw new ParsingException("Non-numeric luminosity value.");
			}
			m_dLuminosity=doubleObj;
			// Zero passes this check, and log(0) then makes the absolute magnitude infinite, so
			// such a star always draws at minimum diameter. Luminosity 100 gives 4.77-2.5*2 =
			// -0.23.
			if(m_dLuminosity<0.0)
				throw new ParsingException("Negative luminosity value");
		}
		else
		{
			throw new ParsingException("Luminosity missing");
		}
		//compute the absolute magnitude from the luminosity.
		m_dAbsMagnitude=4.77-2.5*LOG_10_CONSTANT*Math.log(m_dLuminosity);

		//get the x-coordinate. This cannot be null, but must be a
		//number, positive or negative.
		iPos=vComma[2]+1;
		vComma[3]=sLine.indexOf(',',iPos);
		if(vComma[3]>iPos)
		{
			try
			{
				doubleObj=Double.valueOf(sLine.substring(iPos,vComma[3]).trim());
			}
			catch(NumberFormatException exception)
			{
				throw new ParsingException("Non-numeric X coordinate.");
			}
			m_dX=doubleObj;
		}
		else
		{
			throw new ParsingException("X coordinate missing");
		}

		//get the y-coordinate. This cannot be null, but must be a
		//number, positive or negative.
		iPos=vComma[3]+1;
		vComma[4]=sLine.indexOf(',',iPos);
		if(vComma[4]>iPos)
		{
			try
			{
				doubleObj=Double.valueOf(sLine.substring(iPos,vComma[4]).trim());
			}
			catch(NumberFormatException exception)
			{
				throw new ParsingException("Non-numeric Y coordinate.");
			}
			m_dY=doubleObj;
		}
		else
		{
			throw new ParsingException("Y coordinate missing");
		}

		//get the z-coordinate. This cannot be null, but must be a
		//number, positive or negative.
		iPos=vComma[4]+1;
		// With six fields there is no sixth comma, so z runs to the end of the line.
		if(iFieldCount==6)
			vComma[5]=sLine.length();
		else
			vComma[5]=sLine.indexOf(',',iPos);
		if(vComma[5]>iPos)
		{
			try
			{
				doubleObj=Double.valueOf(sLine.substring(iPos,vComma[5]).trim());
			}
			catch(NumberFormatException exception)
			{
				throw new ParsingException("Non-numeric Z coordinate.");
			}
			m_dZ=doubleObj;
		}
		else
		{
			throw new ParsingException("Z coordinate missing");
		}

		//See if there are remarks. if so, get them. They can be null.
		if(iFieldCount>=7)
		{
			iPos=vComma[5]+1;
			vComma[6]=sLine.length();
			// A trailing comma with nothing after it leaves the remarks null.
			if(vComma[6]>iPos)
				m_sRemarks=sLine.substring(iPos,vComma[6]).trim();
		}

		//set up the sort key and the star index
		if(m_sRemarks!=null)
			m_sSortKey=m_sRemarks.toLowerCase();
		else if(m_sGlieseCode!=null)
			m_sSortKey=m_sGlieseCode.toLowerCase();
		else
			m_sSortKey=new String(" ");
		m_ndxStar=nVectorIndex;
	}

	/**
	 * Returns false for a star at or behind the viewpoint, outside the field, or off screen.
	 * m_color and the magnitude are set only past the first two checks.
	 */
	public boolean transform(svViewpoint vp)
	{
		double dX, dY, dZ;

		//transform star to viewplane.
		dX=m_dX-vp.m_dX;
		dY=m_dY-vp.m_dY;
		dZ=m_dZ-vp.m_dZ;
		m_dXtrans=dX*vp.m_dXx +dY*vp.m_dXy +dZ*vp.m_dXz;
		m_dYtrans=dX*vp.m_dYx +dY*vp.m_dYy +dZ*vp.m_dYz;
		m_dZtrans=dX*vp.m_dZx +dY*vp.m_dZy +dZ*vp.m_dZz;
		if(m_dZtrans<=0.0)
			return false;
		// Rejects stars whose x/z ratio exceeds 2/m_dFratio. With an m_dFratio of 2 that is beyond
		// 45 degrees off axis.
		if(Math.abs(m_dXtrans)>m_dZtrans/( vp.m_dFratio/2.0 ) )
			return false;
		if(Math.abs(m_dYtrans)>m_dZtrans/( vp.m_dFratio/2.0 ) )
			return false;
		m_dXimage=vp.m_dXoffset+(m_dXtrans/m_dZtrans)*vp.m_dViewplaneMult;
		m_dYimage=vp.m_dYoffset+(m_dYtrans/m_dZtrans)*vp.m_dViewplaneMult;

		// Calculate distance to viewpoint
		m_dDistance = Math.sqrt((dX*dX) + (dY*dY) + (dZ*dZ));
		// At zero distance m_dMagnitude keeps its previous value, or 0 before the first call. At
		// 10 parsecs (32.62 ly) the magnitude equals the absolute magnitude.
		if(m_dDistance > 0.0)
			m_dMagnitude = m_dAbsMagnitude + 5*LOG_10_CONSTANT*Math.log(m_dDistance/LY_PER_PARSEC/10);

		// Determine basis for star's diameter.
		double dDiameterBasis;
		// Magnitudes from MAX_DIAMETER_MAG to MIN_DIAMETER_MAG map linearly onto diameters
		// MAX_DIAMETER down to MIN_DIAMETER. Magnitude 3.5 gives 2+2.5*6/5 = 5.
		switch( vp.m_nDiameterBasis )
		{
			case 0:    dDiameterBasis = m_dMagnitude; break;
			case 1:    dDiameterBasis = m_dAbsMagnitude; break;
			// Natural log scaled by 1.5. Distances up to about 1.95 give maximum diameter, and
			// about 54.6 or more give minimum.
			case 2:    dDiameterBasis = 1.5*Math.log(m_dDistance); break;
			default:   dDiameterBasis = MIN_DIAMETER_MAG;
		}

		// Compute the diameter of the star on the screen.
		if( dDiameterBasis <= MAX_DIAMETER_MAG )
			m_dDiameter = MAX_DIAMETER;
		else if( dDiameterBasis >= MIN_DIAMETER_MAG )
			m_dDiameter = MIN_DIAMETER;
		else
			m_dDiameter = MIN_DIAMETER + (MIN_DIAMETER_MAG - dDiameterBasis)*(MAX_DIAMETER - MIN_DIAMETER)/(MIN_DIAMETER_MAG - MAX_DIAMETER_MAG);

		// Get the coordinates of the bounding box for the star.
		m_dXmin = m_dXimage - (m_dDiameter/2.0);
		m_dXmax = m_dXimage + (m_dDiameter/2.0);
		m_dYmin = m_dYimage - (m_dDiameter/2.0);
		m_dYmax = m_dYimage + (m_dDiameter/2.0);

		// Don't draw stars off of our screen.
		if( m_dXmax < 0.0 || m_dXmin >= vp.m_nViewplaneWidth ||
			m_dYmax < 0.0 || m_dYmin >= vp.m_nViewplaneHeight )
				return false;

		m_color = m_colorAbsolute;

		return true;
	}
}
