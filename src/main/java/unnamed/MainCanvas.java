/*
 * Shows live GPS readings on a full-screen canvas and owns the NmeaReader that produces them. The
 * constructor adds Options, About and Exit commands and builds a RowFormatter with the stored
 * column order. It then starts a reader on the device URL from the option store and points the
 * formatter's source at it. paint asks the formatter for eight strings and lays them out as a top
 * bar, three large rows and a bottom bar, colored by receiving and fix state. The reader threads
 * call clearMessage, setMessage and showError. refresh either restarts the reader or pushes
 * changed options into it.
 */
package unnamed;

import de.zentevia.gpsviewer.GPSViewer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements CommandListener{
    public NmeaReader reader;
    /**
     * When non-null, this text takes the place of the three data rows and forces the normal
     * colors; setMessage sets it and clearMessage removes it.
     */
    private String message;
    private Display display = GPSViewer.getDisplay();
    private RowFormatter rowFormatter;
    
    
    
    public MainCanvas(){
        setFullScreenMode(true);
        try{
            initCommands();
        }
        catch(Exception exception){
            exception.printStackTrace();
        }
        // rowFormatter must exist before startReader, which stores the reader in its source.
        rowFormatter = new RowFormatter();
        // Option 8 holds the column order chosen with '#'; keyPressed writes it back so the choice
        // survives a restart.
        rowFormatter.columnOrder = GPSViewer.getOptions().getInt(8, false);
        startReader();
    }
    
    
    
    private void initCommands() throws Exception{
        
        setCommandListener(this);
        addCommand(new Command(Messages.text("LABEL_OPTIONS"), Command.SCREEN, 1));
        addCommand(new Command(Messages.text("LABEL_ABOUT"), Command.HELP, 2));
        addCommand(new Command(Messages.text("LABEL_EXIT"), Command.EXIT, 3));
    }

    
    
    public final void commandAction(Command command, final Displayable displayable){
        
        if(command.getCommandType() == Command.SCREEN){
            try{
                display.setCurrent(new OptionsForm());
            }
            catch(Throwable throwable){
                showError(throwable.toString());
            }
        }
        
        else if(command.getCommandType() == Command.HELP){
            Alert alert = new Alert(Messages.text("TITLE_ABOUT"));
            alert.setString(Messages.format("TEXT_ABOUT_GPSVIEWER",new Object[]{GPSViewer.getVersion()}));
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
        
        else if(command.getCommandType() == Command.EXIT){
            GPSViewer.quitApp();
        }
    }

    
    
    /**
     * '#' steps the column order 1, 2, 3, 1; any value below 3, including 0, is raised by one.
     * Nothing is repainted here, so the new order shows on the next repaint, which the reader
     * triggers when it parses data.
     */
    public final void keyPressed(int keyCode){
        
        if(keyCode == '#'){
            int columnOrder = rowFormatter.columnOrder;
            if(columnOrder < 3){
                columnOrder++;
            }
            else{
                columnOrder = 1;
            }
            rowFormatter.columnOrder = columnOrder;
            GPSViewer.getOptions().setInt(8, columnOrder);
        }
    }

    
    
    public final void paint(Graphics graphics){
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        int width = getWidth();
        int height = getHeight();
        int barHeight = height / 6;
        int textYTop = (barHeight - font.getHeight()) / 2;
        int dataHeight = bigFont.getHeight();
        // The three data rows and their gaps share what the two bars leave. Example: height 300
        // and a 30-pixel large font give barHeight 50, dataSpacing 30 + (300 - 100 - 90) / 8 = 43
        // and dataYStart 165, so the rows end at y 122, 165 and 208.
        int dataSpacing = dataHeight + (height - 2 * barHeight - 3 * dataHeight) / 8;
        boolean hasFix = false;
        try{
            // fixQuality is empty until a GGA or RMC sentence is parsed; an empty or non-numeric
            // string throws here and counts as no fix.
            hasFix = Integer.parseInt(reader.fixQuality) > 0;
        }
        catch(NumberFormatException nfe){
        }
        int backColor;
        int textColor;
        int barColor;
        int barText;
        // Three color sets: a shown message or a fix, no reception, or reception still waiting for
        // a fix. Only the text colors differ between them.
        if((reader.receiving && hasFix) || message != null){
            /* receiving with a fix, or a message is shown */
            backColor = 0xf8fcf8;
            textColor = 0x000000;
            barColor = 0x989898;
            barText = 0xf8fcf8;
        }
        else if(!reader.receiving){
            /* reader not receiving */
            backColor = 0xf8fcf8;
            textColor = 0x0000f8;
            barColor = 0x989898;
            barText = 0x0000f8;
        }
        else{
            /* reader.receiving && !hasFix  waiting for fix*/
            backColor = 0xf8fcf8;
            textColor = 0xf80000;
            barColor = 0x989898;
            barText = 0xf80000;
        }
        String[] columns = new String[8];
        // Slots 0 to 2 fill the top bar (left, center, right), 3 to 5 the middle rows, and 6 and 7
        // the bottom bar.
        columns = rowFormatter.fillColumns(columns); 
        // Draw top bar
        graphics.setColor(barColor);
        graphics.fillRect(0, 0, width, barHeight);
        graphics.setColor(barText);
        graphics.setFont(font);
        graphics.drawString(columns[0], 1, textYTop, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(columns[2], width - 1 - 1, textYTop, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(columns[1], width / 2, textYTop, Graphics.TOP | Graphics.HCENTER);
        // Draw content
        graphics.setColor(backColor);
        graphics.fillRect(0, barHeight, width, height - 2 * barHeight);
        graphics.setColor(textColor);
        int dataYStart = height / 2 + dataHeight / 2;
        // Message replaces the data rows
        if(message != null){
            graphics.setFont(font);
            graphics.drawString(message, width / 2, dataYStart, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // No msg
        else{
            graphics.setFont(bigFont);
            int x = width / 2;
            graphics.drawString(columns[3], x, dataYStart - dataSpacing, Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawString(columns[4], x, dataYStart, Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawString(columns[5], x, dataYStart + dataSpacing, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // Draw bottom bar
        graphics.setColor(barColor);
        graphics.fillRect(0, height - barHeight, width, barHeight);
        graphics.setColor(barText);
        graphics.setFont(font);
        // Anchored at BOTTOM, this puts the bottom-bar text as far above the lower edge as the
        // top-bar text sits below the upper edge.
        int textYBot = getHeight() - textYTop;
        graphics.drawString(columns[6], 1, textYBot, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(columns[7], width - 1 - 1, textYBot, Graphics.BOTTOM | Graphics.RIGHT);
    }

    
    
    /**
     * The last device stored by saveDevice (option 3) wins over the preferred device (option 2).
     * Options 5, 6 and 7 give the speed unit, the altitude correction mode and the correction
     * value.
     */
    private void startReader(){
        OptionStore config = GPSViewer.getOptions();
        String preferred = config.getString(2, false);
        String last = config.getString(3, false);
        String deviceUrl = (last != null) ? last : preferred;
        reader = NmeaReader.create(this, deviceUrl,
                config.getString(5, false).equals("km/h"),
                config.getInt(6, false),
                config.getString(7, false));
        rowFormatter.source = reader;
        reader.start();
    }
    

    
    public final void refresh(boolean reset){
        
        // A reset replaces the reader so a new device URL takes effect. Otherwise units, mode and
        // correction are updated on the running reader. setCorrection may throw NumberFormatException
        // to the caller.
        if(reset){
            reader.shutdown();
            startReader();
        }
        else{
            reader.useKmh = GPSViewer.getOptions().getString(5, false).equals("km/h");
            reader.mode = GPSViewer.getOptions().getInt(6, false);
            reader.setCorrection(GPSViewer.getOptions().getString(7, false));
        }
    }

    
    
    /**
     * Called from the reader threads after each parse and when reception is lost. serviceRepaints
     * makes paint finish before this returns; the repaint is skipped while another screen is
     * shown.
     */
    public final synchronized void clearMessage(){
        message = null;
        if(isShown()){
            repaint();
            serviceRepaints();
        }
    }

    
    
    /**
     * While the canvas is shown, a new error alert with a five-second timeout replaces it. If an
     * alert is already current, its text is replaced and it gets a new five-second timeout. With
     * any other screen current, such as the options form, the error is not shown.
     */
    public final void showError(String error){
        Alert alert;
        if(isShown()){
            alert = new Alert(Messages.text("TITLE_ERROR"));
            alert.setString(error);
            alert.setTimeout(5000);
            alert.setType(AlertType.ERROR);
            display.setCurrent(alert);
        }
        else if(display.getCurrent() instanceof Alert){
            alert = (Alert)display.getCurrent();
            alert.setString(error);
            alert.setTimeout(5000);
            display.setCurrent(alert);
        }
    }
    
    

    /**
     * Unlike clearMessage, this only queues a repaint and returns at once.
     */
    public final void setMessage(String msg){
        message = msg;
        repaint();
    }

    
    
    /**
     * startReader prefers this stored device over the preferred one on the next start.
     */
    public final void saveDevice(String dev){
        GPSViewer.getOptions().setString(3, dev);
    }
}
