/*
 * On its own thread, asks the applet context to show the stored URL in the frame named _score,
 * ignoring any failure.
 */
import java.applet.AppletContext;
import java.net.URL;

class HighScoreSubmitter extends Thread
{
  URL url, cb;
  String nm;
  int sc;
  AppletContext acx;
  public HighScoreSubmitter(URL u, URL c, AppletContext ac, String n, int s)
  {
    url = u;
    cb = c;
    nm = n;
    sc = s;
    acx = ac;
  }
  public void run()
  {
    try
    {
      acx.showDocument(url, "_score");
    }
    catch (Exception e)
    { }
  }
}
