package unnamed;

import java.util.StringTokenizer;

/**
 *This class is for comparing version numbers, so that newer versions can
 *be detected.
 *
 *<p>The version number text has at least three numeric parts (major, minor
 *and micro version), optionally followed by an update number, a stage and
 *a stage number.</p>
 *
 *<p>Comparisons to see which version is newer are based on the components
 *of the version: major, minor, micro, update, stage and then stage
 *number.</p>
 */
public class VersionNumber
{

  private static String[] s = {
      xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  , xorToString(toXorChars(""))
  };

  //----------------
  //Instance fields
  //----------------

  /**Version number text.*/
  private String text;

  /**The major version.*/
  private int major;

  /**The minor version.*/
  private int minor;

  /**The micro version.*/
  private int micro;

  /**The stage of the project.*/
  private ReleaseStage stage;

  /**The update number.*/
  private int update;

  /**The stage number.*/
  private int stageNumber;


  //------------
  //Constructor
  //------------

  /**Creates a new version number with the specified text.
   *@param  text  the version number text
   *@throws  VersionFormatException  if the text is invalid
   */
  public VersionNumber(String text)
  throws VersionFormatException
  {

    StringTokenizer tokenizer = new StringTokenizer(this.text = text, s[8]);

    //Make sure it has at least three levels.
    int tokenCount = tokenizer.countTokens();
    if (tokenCount < 3)
    {
      throw new VersionFormatException(s[11] + tokenCount + "");
    }

    //Read and record the values for the three levels,
    //making sure they're valid integers.

    try
    {
      major = Integer.parseInt(tokenizer.nextToken());
    }
    catch (NumberFormatException nfe)
    {
      throw new VersionFormatException(s[1]);
    }

    try
    {
      minor = Integer.parseInt(tokenizer.nextToken());
    }
    catch (NumberFormatException nfe)
    {
      throw new VersionFormatException(s[0]);
    }

    try
    {
      micro = Integer.parseInt(tokenizer.nextToken());
    }
    catch (NumberFormatException nfe)
    {
      throw new VersionFormatException(s[6]);
    }


    if (tokenizer.hasMoreTokens())
    {

      //There's a token after the version number.

      //If it's an integer, it's the update number.
      //Otherwise, it should be the stage name.

      String token = tokenizer.nextToken();
      String stageText;
      try
      {
        update = Integer.parseInt(token);

        //It's a valid integer: update number.

        if (tokenizer.hasMoreTokens())
        {

          //Set the stage to the next token (the stage).
          stageText = tokenizer.nextToken();
        }
        else
        {

          //There's an update number, but no stage.
          //Assume that it's the final stage.

          stageText = s[3];
        }
      }
      catch (NumberFormatException nfe)
      {

        //It's not a valid integer, so it must be the stage.

        stageText = token;
      }

      if (stageText.equals(s[2]))
      {
        stage = ReleaseStage.ALPHA;
      }
      else if (stageText.equals(s[9]))
      {
        stage = ReleaseStage.BETA;
      }
      else if (stageText.equals(s[4]))
      {
        stage = ReleaseStage.RC;
      }
      else if (stageText.equals(s[3]))
      {
        stage = ReleaseStage.FINAL;
      }
      else
      {
        throw new VersionFormatException(s[10] + stageText + s[12]);
      }

      //If the stage isn't final, try to read a stageNumber.

      if (stage != ReleaseStage.FINAL && tokenizer.hasMoreTokens())
      {
        try
        {
          stageNumber = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException nfe)
        {
          throw new VersionFormatException(s[7]);
        }
      }

      if (tokenizer.hasMoreTokens())
      {
        throw new VersionFormatException(s[5] + tokenizer.nextToken() + s[12]);
      }

    }
    else
    {

      //No update number or stage was defined, which means that the
      //stage is final.

      stage = ReleaseStage.FINAL;

    }

  }


  //-----------------------
  //Other instance methods
  //-----------------------

  /**Compares the current version number to the specified one.
   *If the specified version number is newer, this method returns <code>true</code>.
   *If it's the same, or older, the method returns <code>false</code>.
   *@param  other  the other version number
   *@return whether the current version number is older than the specified one
   */
  public boolean isOlderThan(VersionNumber other)
  {

    if (major < other.major)           {return true;}
    else if (major > other.major)  {return false;}
    if (minor < other.minor)           {return true;}
    else if (minor > other.minor)  {return false;}
    if (micro < other.micro)           {return true;}
    else if (micro > other.micro)  {return false;}
    if (update < other.update)           {return true;}
    else if (update > other.update)  {return false;}

    int compareTo = stage.compareTo(other.stage);
    if (compareTo < 0)           {return true;}
    else if (compareTo > 0)  {return false;}

    //Same stage, so the stage numbers decide.
    if (stageNumber < other.stageNumber)           {return true;}
    else                                         {return false;}

  }


  /**Returns the stage.
   *@return the stage
   */
  public ReleaseStage getStage()
  {
    return stage;
  }

  /**Returns a string representation of this object.
   *@return a string representation of this object
   */
  public String toString()
  {
    return text;
  }


  //------
  //Other
  //------

  private static char[] toXorChars(String s)
  {

    char[] xorChars = s.toCharArray();
    if (xorChars.length == 1) {xorChars[0] ^= 'z';}
    return xorChars;

  }


  private static String xorToString(char[] xorChars)
  {

    //Decodes the characters with a repeating five-character key.
    for (int i = 0, iterations = xorChars.length; i < iterations; i++)
    {
      switch (i % 5)
      {
        case 0  : xorChars[i] ^= 'P'; break;
        case 1  : xorChars[i] ^= 'a'; break;
        case 2  : xorChars[i] ^= '\\'; break;
        case 3  : xorChars[i] ^= 'Y'; break;
        default : xorChars[i] ^= 'z'; break;
      }
    }

    return (new String(xorChars)).intern();

  }

}
