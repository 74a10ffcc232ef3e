/*
 * Groups three Scrollbars, three Strings and three Labels as fields.
 */
import java.awt.Label;
import java.awt.Scrollbar;

class Slide {

  Scrollbar SA;
  Scrollbar SF;
  Scrollbar SP;

  String At;
  String Ft;
  String Pt;

  Label Al;
  Label Fl;
  Label Pl;

  }
