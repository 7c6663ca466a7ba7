/*
 * Keeps the local top five scores in a record store and handles online score fetching and
 * submission through LCDUI forms. The constructor loads the stored record, or writes a default
 * one, into names, values, myName, myEmail and myCountry. showScreen builds a form for a mode and
 * remembers that mode, and commandAction uses it to decide what OK does. Fetching runs on its own
 * thread and ends by showing the parsed list, while saving or submitting rebuilds the record
 * string, writes it back and returns to the game canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * <p>Description: This class encapsulates the high score screens, the local
 * score record, as well as the online score posting interface.</p>
 *
 */
public final class HighScoreScreen implements CommandListener
{
  /**
   * Supplies the display, the current score in loop and the way back to the game; every screen
   * uses it without a null check.
   */
  GameController game;
  Form form;
  /**
   * Static, so all instances share it; each read or write opens it and closeStore closes it and
   * resets it to null.
   */
  static RecordStore rs = null;
  HttpConnection connection;
  TextField name;
  TextField email;
  Command cancel;
  Command ok;
  private Alert errorAlert;
  private String scores[][];
  String myName;
  String myEmail;
  String myCountry;
  /**
   * Whole local record as one string laid out as
   * name0@value0/name1*value1~name2^value2(name3)value3!name4#value4%myName&myEmail$myCountry+.
   */
  String savedScore= null;
  int mode;
  /**
   * Local top five, best first; these defaults remain only if the record cannot be parsed.
   */
  String names[]={"A","B","C","D","E"};
  int values[] = new int[]{0,0,0,0,0};

HighScoreScreen()
{
  // Loading comes first so the stored name and email are ready before any form fills its text
  // fields from them.
  loadSaved();
  cancel=new Command("Cancel",Command.CANCEL,1);
  ok=new Command("OK",Command.SCREEN,1);
}

/**
 * Various mode of event or moment when screen is displayed on the users mobile.
 * Event mode:
 * 0- fetch online score
 * 1- show online score.
 * 2- enter name and email before the online submission
 * 3- enter name and email before saving the local highscore
 * 4- failed connection
 *
 * See proper comment on each case for the explanation of an event.
 *
 * @param mode int - mode of event.
 */
    final void showScreen(int mode)
    {
    	this.mode = mode;

    	switch(mode)
    	{
    	    case 0:
    	        /** Wait screen while the online scores are fetched.*/
            form=new Form("Global Scorecard");

            form.append("Please wait while retrieving online scores...");
            // The download runs on its own thread so the wait form can be shown while it blocks;
            // that thread later shows the result through parseScores.
            new Thread(){ public final void run(){fetchScores();}  }.start();

            game.midlet.display.setCurrent(form);
            break;

    		case 1:
    			/** Top 10 online highscore.*/
		    	form=new Form("Global Scorecard");

		    	form.addCommand(cancel);

		    	form.append("Top 10 scores\n");

		    	for (int i=0;i<10;i++)
		    	{
		    	    // Rows the reply did not fill stay null, and rows with an empty or literal
		    	    // "null" name are skipped, so numbering still follows the row position.
		    	    if(scores[i][0]==null||scores[i][0].length()==0||scores[i][0].equals("null"))
                                continue;

		    		 String s = ""+(i+1)+". "+scores[i][0]+" - "+scores[i][1]+"\n";

	 			form.append(s);

		    	}

		        game.midlet.display.setCurrent(form);
    			break;

    		case 2:
        /** usual screen on press of Submit... Used to enter information.*/
                form=new Form("Submit");

                // Modes 2 and 3 build the same form; commandAction sends OK on to country
                // selection for mode 2 and to local saving for mode 3.
                name=new TextField("Your name:","",15,TextField.ANY);
                email=new TextField("Email:","",30,TextField.ANY);


                name.setString(myName);
                email.setString(myEmail);

                form.addCommand(ok);
                form.addCommand(cancel);

                form.append(name);
                form.append(email);
    	    game.midlet.display.setCurrent(form);
    		break;

    		case 3:
            /** usual screen on press of Submit... Used to enter information.*/
                form=new Form("Submit");

                name=new TextField("Your name:","",15,TextField.ANY);
                email=new TextField("Email:","",30,TextField.ANY);


	            name.setString(myName);
	            email.setString(myEmail);

	            form.addCommand(ok);
	            form.addCommand(cancel);

                form.append(name);
	            form.append(email);
    		game.midlet.display.setCurrent(form);
        	break;

    		case 4:
                /** Connection failed screen.*/
                form=new Form("Error");
                form.append("Connection Failed\n");
                form.addCommand(cancel);
    		break;

    	}

        if(form!=null)
            form.setCommandListener(this);

    }

    /**
     * Stores the entered name and email; shows an error alert if the name is empty.
     */
    private boolean validateName()
    {
        // Only a non-empty name is accepted, while the email may be empty; after the timed alert
        // the display returns to this form so the name can be entered.
        if(name.getString().length()!=0)
    	{
    		myName   = name.getString();
    		myEmail  = email.getString();
    		return true;
    	}else
        {
            errorAlert = new Alert("Error");
            errorAlert.setString("Name not be null!");
            errorAlert.setType(AlertType.ERROR);
            errorAlert.setTimeout(3000);
            game.midlet.display.setCurrent(errorAlert);
            return false;
        }
  }

    public final void fetchScores()
    {
        try
        {
          scores=null;
          // Eleven rows leave one spare beyond the ten shown; a reply with more rows throws inside
          // parseScores, whose catch keeps the rows already read.
          scores = new String[11][2];
          int c;
          String buf="";

            connection = (HttpConnection)Connector.open("http://www.scores.example/backend/globalhighscore.asp?game=ArmyAssault&series=N40&top=10");
            InputStream is = connection.openInputStream();

            // getLength gives -1 when the server sends no length, in which case the body is read
            // one byte at a time until end of stream.
            int length=(int)connection.getLength();
            connection.getResponseCode();

                if(length>0)
                {
                    byte[] data=new byte[length];
                    // Reads until all length bytes have come, however the network splits them.
                    new DataInputStream(is).readFully(data);
                    for (int i=0;i<data.length;i++)
                      buf=buf+(char)data[i];
                }else
        	{
                    while ((c=is.read())!= -1)
                  buf=buf+(char)c;
                }
                is.close();

                System.out.println(buf);
                parseScores(buf);

        }catch(Exception eErr)
        {
            // A failure while connecting or reading skips the result screen and goes straight back
            // to the game.
            returnToGame();
        	eErr.printStackTrace();
        } finally
        {
        	// If open itself failed, connection is still null and close throws, which this inner
        	// catch absorbs.
        	try
            {
        		connection.close();
            	connection=null;
            	System.gc();
        	}catch(Exception e)
            {
            	e.printStackTrace();
            }
        }
}

    private void parseScores(String buf)
    {
            try
            {
    	            int r=0,c=0;

    	            // Each cell must start as an empty string, since appending a char to a null
    	            // String would give text beginning with "null".
    	            scores[0][0]= "";
    	            for(int i = 0; i < buf.length(); i++)
                    {
                        // Two '~' characters in a row separate fields; fields alternate
                        // name, score, so every second separator starts a new row. A final '~'
                        // with nothing after it makes charAt(i+1) throw, which the catch below
                        // absorbs.
                        if(buf.charAt(i)=='~' && buf.charAt(i+1)=='~')
    	               {
                           // For example "Bob~~120~~Ann~~90" fills row 0 with Bob and 120 and row
                           // 1 with Ann and 90: the first separator moves to column 1, the next to
                           // column 0 of row 1.
                           if( c== 1)
                           {
                               r++;
                               c=0;
                           }else
                           {
                               c++;
                           }
                           scores[r][c]="";
                           i++;
    	               }else
                        scores[r][c]+=buf.charAt(i);
    	            }

            }catch(Exception eErr)
    		   {
    			   eErr.printStackTrace();

    		   }

    		   // Runs even after a parse failure, so whatever rows were filled are still shown;
    		   // this call happens on the fetch thread.
    		   showScreen(1);
    }


    public final void commandAction(Command c, Displayable s)
    {
      if(c == ok)
      {
    		switch(mode)
      	{
    			case 2:

    				if(validateName()==true)
    				{
    					game.selectCountry();
    				}
              break;

    			case 3:

    				if(validateName()==true)
    					saveScore();
    			break;
    		}
    	}else
        if(c == cancel)
      	{
        		// Cancel returns to the game from every mode listed here, so the mode only matters
        		// for OK.
        		switch(mode)
        		{
    				case 0:

                        returnToGame();
        			break;

    				case 1:

                        returnToGame();
        			break;

        			case 2:

                        returnToGame();
        			break;

        			case 3:

                        returnToGame();
        			break;

        			case 4:

                        returnToGame();
        			break;

        			case 5:

                        returnToGame();
        			break;

        			case 6:

                        returnToGame();
        			break;
        		}
    	}
    }

    private void returnToGame()
    {
      // Hand control back to the game canvas and show it.
      game.setMenuMode(true);
      game.changeState(4, 3);
      game.midlet.display.setCurrent(game.canvas);

    }

    private void loadSaved()
    {
    	savedScore ="_ArmyAssault";

    	savedScore = readRecord(savedScore);
    	// A missing or empty record is replaced by the default one, which also sets savedScore, so
    	// the parsing below always has a string to cut.
    	if(savedScore==null || savedScore.equals(""))
    	{
      	resetRecord();
    }

    	// Each field is cut between the first occurrences of its delimiters, so the layout holds
    	// only while no name, email or country contains one of them; a failure part way keeps the
    	// entries already parsed and leaves the rest unchanged.
    	try
    	{

     		// Top 5 after splitting.
      	names[0] = savedScore.substring(0,savedScore.indexOf('@'));
      	values[0] = Integer.parseInt(savedScore.substring(savedScore.indexOf('@')+1,savedScore.indexOf('/')));

      	names[1] = savedScore.substring(savedScore.indexOf('/')+1,savedScore.indexOf('*'));
      	values[1] = Integer.parseInt(savedScore.substring(savedScore.indexOf('*')+1,savedScore.indexOf('~')));

      	names[2] = savedScore.substring(savedScore.indexOf('~')+1,savedScore.indexOf('^'));
      	values[2] = Integer.parseInt(savedScore.substring(savedScore.indexOf('^')+1,savedScore.indexOf('(')));

      	names[3] = savedScore.substring(savedScore.indexOf('(')+1,savedScore.indexOf(')'));
      	values[3] = Integer.parseInt(savedScore.substring(savedScore.indexOf(')')+1,savedScore.indexOf('!')));

      	names[4] = savedScore.substring(savedScore.indexOf('!')+1,savedScore.indexOf('#'));
      	values[4] = Integer.parseInt(savedScore.substring(savedScore.indexOf('#')+1,savedScore.indexOf('%')));

      	myName = savedScore.substring(savedScore.indexOf('%')+1,savedScore.indexOf('&'));
      	myEmail = savedScore.substring(savedScore.indexOf('&')+1,savedScore.indexOf('$'));
      	myCountry = savedScore.substring(savedScore.indexOf('$')+1,savedScore.indexOf('+'));

    } catch (Exception e)
    	{System.out.println(e);
    	}
    	System.out.println(savedScore);
  }

  private String readRecord(String name)
    {

      String rc   = null;
        try{

            // The second argument creates the store when it is missing, so a first run reads an
            // empty store and returns null.
            rs   = RecordStore.openRecordStore(name, true);

            byte[] raw;
            // Only record 1 is read; the whole local state lives in that one record.
            if (rs.getNumRecords()!=0 && (raw = rs.getRecord(1))!=null)
            {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            DataInputStream dais = new DataInputStream(bais);
            rc  = dais.readUTF();
            dais.close();
        } catch(IOException ioe) {
            /* ========out of data is ok ========= */
        }
            }

      } catch(RecordStoreException rse) {
      System.out.println(rse);
      }

      closeStore();
      return rc;
    }

  private static void closeStore()
  {
    if(rs!=null)
    {
      try {rs.closeRecordStore();}
      catch(RecordStoreException rse){};
      rs=null;
    }
  }

  private void resetRecord()
  {
  	savedScore="A@0/B*0~C^0(D)0!E#0%&$+";
      // On a new store this add creates record 1, which updateRecord later overwrites in place.
      writeRecord(savedScore,"_ArmyAssault");
  }

    private void writeRecord(String record, String name)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(baos);
        try {
            byte[] raw;

            try
            {
               ds.writeUTF(record);
                raw = baos.toByteArray();
                ds.close();
            } catch(IOException ioe)
            {
               // Turning the write failure into a RecordStoreException lets the single outer catch
               // close the store.
               throw new RecordStoreException();
            }
            rs = RecordStore.openRecordStore(name, true);

            rs.addRecord(raw, 0, raw.length);
            closeStore();

        } catch(RecordStoreException rse)
        {
          closeStore();
      		System.out.println(rse);
          return;
        }
    }

  /**
   * Inserts the current score into the local top 5, saves the record and
   * returns to the game.
   */
    private void saveScore()
    {
      insertScore();
      	savedScore = names[0]+"@"+values[0]+
      		"/"+names[1]+"*"+values[1]+
            	"~"+names[2]+"^"+values[2]+
            	"("+names[3]+")"+values[3]+
            	"!"+names[4]+"#"+values[4]+
      		"%"+myName+"&"+myEmail+"$"+myCountry+"+";

        // savedScore is rebuilt and written even when the score did not make the top 5, so any
        // name or email change is still saved.
        updateRecord(savedScore,"_ArmyAssault");
        returnToGame();
    }

  private boolean insertScore()
  {
  	  boolean ret = false;
        // Walks the list best first; at the first lower slot the new entry is swapped in and the
        // displaced one carried on, so later entries move down one and the last drops off. For
        // example 50,40,30,20,10 with 35 becomes 50,40,35,30,20; a tie does not displace.
        int newScore = game.loop.score;
        String newName = myName;
  	  for(int i =0; i<values.length; i++)
  	  {
   			if(values[i]<newScore)
   			{
    				 ret = true;

  				 int tempInt = values[i];
            		values[i] = newScore;
            		newScore = tempInt;

  				 String tempString = names[i];
            		names[i] = newName;
            		newName = tempString;
   			}
  	  }
  	  return ret;
  }

  private void updateRecord(String record, String name)
  {
        byte[] raw;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(baos);

            try
            {
            ds.writeUTF(record);
                raw = baos.toByteArray();
                ds.close();
            } catch (IOException ioe)
            {
                throw new RecordStoreException();
            }
            rs = RecordStore.openRecordStore(name, true );

            // setRecord needs record 1 to exist, which loadSaved ensures by writing the default
            // record when the store is empty.
            rs.setRecord(1, raw, 0, raw.length);
            closeStore();
        } catch( RecordStoreException rse )
        {
          closeStore();
          System.out.println(rse);
        }
  }

  /**
   * Submits the current score online, then saves it in the local top 5.
   */
    final void sendScore()
    {
    	try
        {
    		// Spaces in the name and country become underscores; the email goes into the URL as it
    		// is.
    		connection = (HttpConnection)Connector.open(
    		"http://www.scores.example/backend/scoresubmission.asp"+
    		"?game=ArmyAssault"+
    		"&name="+myName.replace(' ','_')+
    		"&score="+ game.loop.score +
    		"&series="+"N40"+
     		"&email="+myEmail+
            "&country="+myCountry.replace(' ','_'));

    		// Asking for the response code sends the request; the reply body is not read.
    		connection.getResponseCode();
    		connection.close();


            returnToGame();


       }catch(Exception eErr)
    		   {
    			   eErr.printStackTrace();
    			   showScreen(4);
    		   }

    		   // Runs after both outcomes, so the score goes into the local list and record
    		   // whether or not the submission succeeded, and saveScore ends by returning to the
    		   // game.
    		   saveScore();

    }
}
