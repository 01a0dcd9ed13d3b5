/*
 * Reads NMEA text from a device stream, keeps the newest GGA, RMC and VTG sentences and turns them
 * into display strings that the canvas reads from the public fields. create picks a subclass by
 * URL scheme and calls configure before start. run starts a parser thread and a Timer, then loops:
 * connect, read bytes into a buffer, cut them into lines, check checksums and queue good sentences
 * in the shared sentences Vector. The parser thread waits on that Vector, parses the chosen types
 * and calls canvas.clearMessage to repaint. shutdown sets stopped, wakes the parser and joins both
 * threads.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.StreamConnection;

public class NmeaReader extends Thread{

    /**
     * Only read when GGA plus VTG was chosen: true makes a GGA wait for its VTG before either is
     * parsed. Nothing shown changes it.
     */
    private boolean preferGga = true;
    public MainCanvas canvas;
    /**
     * Display strings written by the parser thread and read by the canvas while painting; each
     * keeps its last value until a new field replaces it, and empty fields leave it as it is.
     */
    public String time = "";
    public String latitude = "";
    public String longitude = "";
    /**
     * Digit string from GGA field 6. RMC sets "0" for a void fix and "1" for an active one, unless
     * it already holds "2".
     */
    public String fixQuality = "";
    public String satellites = "";
    public String hdop = "";
    public String altitude = "";
    public String course = "";
    public String speed = "";
    public String source;
    public boolean useKmh;
    /**
     * 1 takes the correction from each GGA sentence, 2 uses the configured correction, and any
     * other value leaves altitude uncorrected.
     */
    public int mode;
    /**
     * Correction as a scaled integer: the value is correction / 10^correctionDecimals.
     */
    public long correction;
    public int correctionDecimals;
    protected Thread thread;
    public Timer timer;
    public TimerTask watchdog;
    /**
     * Time of the last read that had bytes available; the watchdog compares it with the clock.
     */
    public long lastDataTime;
    public boolean receiving;
    /**
     * Set by shutdown, by a SecurityException, or when only VTG sentences arrive; both loops end
     * when they see it.
     */
    public boolean stopped;
    public StreamConnection connection;
    public InputStream input;
    public StreamConnection outConnection;
    public OutputStream output;
    public Thread parserThread;
    /**
     * Local offset in whole hours added to UTC times. It is static, so it is shared by every
     * reader and recomputed whenever any reader's run starts.
     */
    public static int tzOffset;
    /**
     * Queue from the read loop to the parser thread; both synchronize on it, and the parser waits
     * on it for notify.
     */
    public Vector sentences;

    

    public final void configure(MainCanvas cv, String device, boolean kmh, int mode, String corr){
        canvas = cv;
        source = device;
        useKmh = kmh;
        this.mode = mode;
        setCorrection(corr);
        // shutdown() joins on this reference.
        thread = this;
    }

    
    
    /**
     * Schedules a watchdog every 10 seconds, first after 10, that clears receiving when no bytes
     * arrived in the last 10 seconds; clearMessage then repaints in the not-receiving colors. This
     * version opens no stream: while input is null, the read loop in run ends at once and run
     * retries after 5 seconds.
     */
    public void connect() throws IOException{
        watchdog = new TimerTask(){ public final void run() {
            if(System.currentTimeMillis() - lastDataTime > 10000){
                receiving = false;
                canvas.clearMessage();
            }
        }};
        if(timer != null){
            timer.schedule(watchdog, 10000, 10000);
        }
    }

    
    
    /**
     * Ends one connection attempt: stops the watchdog, clears receiving, repaints unless shutting
     * down, and closes and nulls input and connection. A close failure is only printed. output
     * stays open; closeOutput handles it.
     */
    public void closeStreams(){
        if(watchdog != null){
            watchdog.cancel();
            watchdog = null;
        }
        receiving = false;
        if(!stopped){
            canvas.clearMessage();
        }
        if(input != null){
            try{
                input.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            input = null;
        }
        if(connection != null){
            try{
                connection.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            connection = null;
        }
    }

    
    
    /**
     * Reader thread body. Each outer round is one connection attempt; after it ends, the streams
     * are closed and, unless stopped, the next attempt follows 5 seconds later.
     */
    public void run(){
        setPriority(Thread.MAX_PRIORITY);
        tzOffset = localTimezoneHours();
        // Holds received bytes; an unfinished line is carried over to the start of this buffer for
        // the next read.
        byte gpsData[] = new byte[680];
        sentences = new Vector();
        parserThread = new Thread(){ public final void run(){
            try{
                // 0 while still detecting, then 1 for GGA with VTG, 2 for GGA with RMC, 3 for GGA
                // only. The counters add up over all rounds and only matter during detection.
                int preferredInstructionSet = 0;
                int countGga = 0;
                int countRmc = 0;
                int countVtg = 0;
                int keptCount = 0;
                while(true){
                    if(stopped){
                        break;
                    }
                    String ggao = null;
                    String rmco = null;
                    String vtgo = null;
                    boolean useGga = false;
                    boolean useRmc = false;
                    boolean useVtg = false;
                    boolean keepGga = false;
                    boolean keepVtg = false;
                    boolean skipClear = false;
                    synchronized (sentences){
                        // Sleep only while the queue holds nothing but the sentences kept back
                        // last round (keptCount), so kept sentences alone never cause a reparse.
                        if(sentences.size() <= keptCount){
                            try{
                                sentences.wait();
                            }catch(InterruptedException e){
                            }
                        }
                        keptCount = 0;
                        // Walking from the newest end, the first sentence of each type found is
                        // the latest one; older ones are only counted.
                        for(int i = sentences.size() - 1; i >= 0; i--){
                            String sentence = (String)sentences.elementAt(i);
                            String instruction = sentence.substring(3, 6);
                            if(instruction.equals("GGA")){
                                if(ggao == null){
                                    ggao = sentence;
                                }
                                countGga++;
                            }
                            else if(instruction.equals("RMC")){
                                if(rmco == null){
                                    rmco = sentence;
                                }
                                countRmc++;
                            }
                            else if(instruction.equals("VTG")){
                                if(vtgo == null){
                                    vtgo = sentence;
                                }
                                countVtg++;
                            }
                            else{
                                // The read loop queues only these three types, so any other entry
                                // ends the parser thread through the catch below.
                                throw new Exception(instruction + " not supported");
                            }
                        }
                        // While detecting, every type present is parsed.
                        if(preferredInstructionSet == 0){
                            if(ggao != null){
                                useGga = true;
                            }
                            if(rmco != null){
                                useRmc = true;
                            }
                            if(vtgo != null){
                                useVtg = true;
                            }
                            // The choice is made once one type has been seen 11 times or all three
                            // have been seen. Example: a device sending only GGA and RMC reaches
                            // countGga 11 and, with no VTG, gets set 2; one sending GGA and VTG
                            // gets set 1.
                            if(countGga >= 11 || countRmc >= 11 || countVtg >= 11 || (countGga > 0 && countRmc > 0 && countVtg > 0)){
                                if(countGga > 0 && countVtg > 0){
                                    preferredInstructionSet = 1;
                                }
                                else if(countRmc > 0){
                                    preferredInstructionSet = 2;
                                }
                                else if(countGga > 0){
                                    preferredInstructionSet = 3;
                                }
                                else{
                                    // Reached only when VTG alone was seen 11 times. Without GGA
                                    // or RMC there is no position, so the
                                    // TEXT_CONFIGURE_AND_RESTART text is shown and both loops
                                    // stop.
                                    canvas.showError(Messages.text("TEXT_CONFIGURE_AND_RESTART"));
                                    stopped = true;
                                }
                            }
                        }
                        else if(preferredInstructionSet == 1){
                            if(preferGga){
                                if(vtgo != null){
                                    if(ggao != null){
                                        useGga = true;
                                    }
                                    useVtg = true;
                                }
                                else if(ggao != null){
                                    // keep GGA until its VTG arrives
                                    keepGga = true;
                                }
                            }
                            else if(ggao != null){
                                useGga = true;
                                if(vtgo != null){
                                    useVtg = true;
                                }
                            }
                            else if(vtgo != null){
                                // keep VTG until its GGA arrives
                                keepVtg = true;
                            }
                        }
                        else if(preferredInstructionSet == 2){
                            if(ggao != null){
                                useGga = true;
                            }
                            if(rmco != null){
                                useRmc = true;
                            }
                            // A GGA without its RMC is parsed but does not repaint, so the screen
                            // updates in the round where RMC arrives.
                            if(useGga && !useRmc){
                                skipClear = true;
                            }
                        }
                        else if(preferredInstructionSet == 3){
                            if(ggao != null){
                                useGga = true;
                            }
                        }
                        // Everything else is dropped. Only the held sentence is requeued and
                        // counted in keptCount.
                        sentences.removeAllElements();
                        if(keepGga){
                            sentences.addElement(ggao);
                            keptCount++;
                        }
                        if(keepVtg){
                            sentences.addElement(vtgo);
                            keptCount++;
                        }
                    }
                    // Parsing runs outside the lock, so the read loop can keep queuing meanwhile.
                    if(useGga){
                        parseGga(ggao);
                    }
                    if(useRmc){
                        parseRmc(rmco);
                    }
                    if(useVtg){
                        parseVtg(vtgo);
                    }
                    if((useGga || useRmc || useVtg) && !skipClear){
                        // Repaints with the new values and also drops any message shown.
                        canvas.clearMessage();
                    }
                }
                Thread.yield();
                return;
            }catch(Throwable t){
                canvas.showError(t.toString());
                t.printStackTrace();
                return;
            }
        }};
        parserThread.start();
        // Created before the first connect so that connect can schedule its watchdog on it.
        timer = new Timer();
        while(true){
            if(stopped){
                break;
            }
            try{
                int offset = 0;
                connect();
                while(true){
                    if(stopped || input == null){
                        break;
                    }
                    // The read is capped to the free space after the carried-over bytes, so it
                    // never overflows the buffer.
                    int available = input.available();
                    if(available > gpsData.length - offset){
                        available = gpsData.length - offset;
                    }
                    if(available > 0){
                        lastDataTime = System.currentTimeMillis();
                        int received = input.read(gpsData, offset, available);
                        // received now also counts the carried-over bytes, so the scan covers the
                        // buffer from index 0.
                        received += offset;
                        int start = 0;
                        int end = 0;
                        if(received == -1){
                            throw new EOFException();
                        }
                        receiving = true;
                        /*
                         * Look for full lines in buffer
                         */
                        while(true){
                            String nmea;
                            String id;
                            // start marks the current line's first byte, and end stops at '\n' or
                            // at received. With no '\n' left, start stays at the unfinished tail.
                            for(start = end; end < received && gpsData[end] != '\n'; end++){
                            }
                            if(end >= received){
                                break;
                            }
                            // The line keeps its '\n' and any '\r'; validChecksum stops at '*', so
                            // they do not affect the checksum.
                            end++;
                            /*
                             * Full line parsed
                             * Try to extract NMEA code
                             */
                            if((nmea = new String(gpsData, start, end - start)).length() > 6
                                    && nmea.startsWith("$")){
                                // Every line starting with '$' is echoed unchanged to output when
                                // one is open, before its type or checksum is checked.
                                sendCommand(nmea);
                                // Skips '$' and the two-letter talker, e.g. "$GPGGA,..." gives
                                // "GGA".
                                id = nmea.substring(3, 6);
                                if((id.equals("GGA")
                                        || id.equals("RMC")
                                        || id.equals("VTG"))
                                        && validChecksum(gpsData, start, end - start)){
                                    /*
                                     * Store good NMEA sentence
                                     */
                                    synchronized(sentences){
                                        sentences.addElement(nmea);
                                        sentences.notify();
                                    }
                                }
                            }
                        }
                        if(received - start > 0){
                            // Moves the unfinished tail to the front. Example: received 100 with
                            // the last '\n' at 94 leaves start 95, so 5 bytes move and offset
                            // becomes 5.
                            System.arraycopy(gpsData, start, gpsData, 0, received - start);
                        }
                        offset = received - start;
                        // A full buffer without a line end is dropped, so that reading goes on.
                        if(offset == gpsData.length){
                            offset = 0;
                        }
                        continue;
                    }
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException e){
                    }
                }
            }catch(IOException e){
            }catch(SecurityException e){
                // A SecurityException, such as refused permission, ends the reader. An IOException
                // just leads to a retry; anything else is shown and then retried.
                stopped = true;
            }catch(Throwable t){
                canvas.showError(t.toString());
                t.printStackTrace();
            }
            closeStreams();
            if(stopped){
                continue;
            }
            try{
                sleep(5000);
            }catch(InterruptedException e){
            }
        }
    }

    
    
    /**
     * XORs every byte between '$' and '*' and compares the result with the two hex digits after
     * '*'. Example: "$AB*03" gives 0x41 ^ 0x42 = 0x03, which matches "03".
     */
    private static boolean validChecksum(byte cstr[], int off, int len) throws NumberFormatException{
        int p = off + 1; // skip $
        int checksum = 0;
        do{
            checksum ^= cstr[p++];
        }
        while(p < off + len && cstr[p] != '*');
        // A line without '*' has no checksum and is not valid.
        return p < off + len && checksum == Integer.parseInt(new String(cstr, p + 1, 2), 16);
    }

    
    
    /**
     * Splits on commas, with column 0 as the sentence id. Empty fields are skipped but still
     * counted, so columns keep their NMEA positions. The last token carries the checksum and line
     * end, but none of the fields used here is last.
     */
    private void parseGga(String gga){
        int comma = 0;
        int offset = 0;
        int column = 0;
        do{
            String token;
            if((comma = gga.indexOf(',', offset)) != -1){
                token = gga.substring(offset, comma);
            }
            else{
                token = gga.substring(offset);
            }
            offset = comma + 1;
            if(token.length() > 0){
                switch(column){
                    case 1: // time
                        StringBuffer t = new StringBuffer(8);
                        // hhmmss in UTC, shifted by tzOffset and wrapped into 0 to 23. Example:
                        // "223519" with tzOffset 2 gives 24, wrapped to 0, so time becomes
                        // "00:35:19".
                        int hours = Integer.parseInt(token.substring(0, 2)) + tzOffset;
                        if(hours >= 24){
                            hours -= 24;
                        }
                        else if(hours < 0){
                            hours += 24;
                        }
                        String hs = Integer.toString(hours);
                        if(hs.length() < 2){
                            t.append('0');
                        }
                        t.append(hs).append(':').append(token.substring(2, 4)).append(':').append(token.substring(4, 6));
                        time = t.toString();
                        break;
                    case 2: // lat
                        StringBuffer b = new StringBuffer(token);
                        // ddmm.mmm becomes degrees and minutes. Example: "4807.038" gives
                        // "48°07.038'", and the zero after '°' is then trimmed to give
                        // "48°7.038'".
                        b.insert(2, '°').append('\'');
                        trimLeadingZeros(b, 0);
                        trimLeadingZeros(b, b.toString().indexOf('°') + 1);
                        latitude = b.toString();
                        break;
                    case 3: // N/S
                        latitude += " " + token;
                        break;
                    case 4: // lon
                        b = new StringBuffer(token);
                        // Longitude has three degree digits. Example: "01131.000" gives
                        // "011°31.000'", trimmed at the front to "11°31.000'".
                        b.insert(3, '°').append('\'');
                        trimLeadingZeros(b, 0);
                        trimLeadingZeros(b, b.toString().indexOf('°') + 1);
                        longitude = b.toString();
                        break;
                    case 5: // E/W
                        longitude += " " + token;
                        break;
                    case 6: // fix quality
                        fixQuality = token;
                        break;
                    case 7: // satellites
                        // "08" becomes "8"; a lone "0" stays.
                        satellites = trimLeadingZeros(new StringBuffer(token), 0).toString();
                        break;
                    case 8: // HDOP
                        hdop = trimLeadingZeros(new StringBuffer(token), 0).toString();
                        break;
                    case 9: // Altitude
                        altitude = token;
                        break;
                    // Field 9 precedes field 11, so the altitude of this same sentence is
                    // adjusted. Mode 1 takes the value from the sentence and stores it as correction.
                    // Mode 2 uses the configured value. " m" is only appended when field 11 is
                    // present.
                    case 11: // altitude correction
                        if(mode == 1){
                            setCorrection(token);
                            altitude = DecimalMath.subtractScaled(altitude, correction, correctionDecimals);
                        }
                        else if(mode == 2){
                            altitude = DecimalMath.subtractScaled(altitude, correction, correctionDecimals);
                        }
                        altitude += " m";
                        break;
                    default:
                }
            }
            column++;
        }
        while(comma != -1);
    }

    
    
    /**
     * Uses the same tokenizing as parseGga and fills time, fix state, position, speed and course;
     * satellites, HDOP and altitude come only from GGA.
     */
    private void parseRmc(String rmc){
        // $GPRMC,123519,A     ,4807.038,N    ,01131.000,E   ,022.4    ,084.4   ,230394 ,003.1,W*6A
        // 0      1      2      3         4      5          6      7        8        9      10    11 
        int comma = 0;
        int offset = 0;
        int column = 0;
        do{
            String token;
            if((comma = rmc.indexOf(',', offset)) != -1){
                token = rmc.substring(offset, comma);
            }
            else{
                token = rmc.substring(offset);
            }
            offset = comma + 1;
            if(token.length() > 0){
                switch(column){
                    case 1: // time
                        StringBuffer t = new StringBuffer(8);
                        int hours = Integer.parseInt(token.substring(0, 2)) + tzOffset;
                        if(hours >= 24){
                            hours -= 24;
                        }
                        else if(hours < 0){
                            hours += 24;
                        }
                        String hs = Integer.toString(hours);
                        if(hs.length() < 2){
                            t.append('0');
                        }
                        t.append(hs).append(':').append(token.substring(2, 4)).append(':').append(token.substring(4, 6));
                        time = t.toString();
                        break;
                    case 2: // valid
                        // RMC knows only void or active, so a "2" already set from GGA is not
                        // lowered to "1".
                        if(token.equals("V")){
                            fixQuality = "0";
                        }
                        else if(token.equals("A")){
                            if(!fixQuality.equals("2")){
                                fixQuality = "1";
                            }
                        }
                        break;
                    case 3: // lat
                        StringBuffer b = new StringBuffer(token);
                        b.insert(2, '°').append('\'');
                        trimLeadingZeros(b, 0);
                        trimLeadingZeros(b, b.toString().indexOf('°') + 1);
                        latitude = b.toString();
                        break;
                    case 4: // N/S
                        latitude += " " + token;
                        break;
                    case 5: // lon
                        b = new StringBuffer(token);
                        b.insert(3, '°').append('\'');
                        trimLeadingZeros(b, 0);
                        trimLeadingZeros(b, b.toString().indexOf('°') + 1);
                        longitude = b.toString();
                        break;
                    case 6: // E/W
                        longitude += " " + token;
                        break;
                    case 7: // speed
                        if(useKmh){
                            // One knot is 1.852 km/h, passed as 1852 with three decimals; the
                            // result is cut to one decimal, not rounded.
                            speed = truncateDecimals(DecimalMath.multiplyScaled(token, 1852, 3), 1) + " km/h";
                        }
                        else{
                            speed = truncateDecimals(token, 1) + " kn";
                        }
                        break;
                    case 8: // course
                        course = truncateDecimals(token, 1) + "°";
                        break;
                    default:
                }
            }
            column++;
        }
        while(comma != -1);
    }

    
    
    /**
     * Only the true course and the speed field for the chosen unit are used; the magnetic course
     * is ignored.
     */
    private void parseVtg(String vtg){
        // $GPVTG,054.7,T      ,034.4,M   ,005.5,N  ,010.2,K  
        // 0      1            2      3    4      5    6      7 
        int comma = 0;
        int offset = 0;
        int column = 0;
        do{
            String token;
            if((comma = vtg.indexOf(',', offset)) != -1){
                token = vtg.substring(offset, comma);
            }
            else{
                token = vtg.substring(offset);
            }
            offset = comma + 1;
            if(token.length() > 0){
                switch(column){
                    case 1:     // true course 
                        course = truncateDecimals(token, 1) + "°";
                        break;
                    case 5:     // speed in knots 
                        if(!useKmh){
                            speed = truncateDecimals(token, 1) + " kn";
                        }
                        break;
                    case 7:     // speed in kmh 
                        if(useKmh){
                            speed = truncateDecimals(token, 1) + " km/h";
                        }
                        break;
                    default:
                }
            }
            column++;
        }
        while(comma != -1);
    }

    
    
    /**
     * Closes output first. Then, if the reader thread is alive or run has started, it cancels the
     * timer, sets stopped, wakes the parser and waits for both threads to end. Clearing sentences
     * makes a later call skip this once the reader thread has ended. The join can wait out the
     * current 5-second retry sleep, since stopped interrupts nothing.
     */
    public void shutdown(){
        closeOutput();
        // The reader loop may have ended by itself; its timer and parser thread are still ended here.
        if(thread.isAlive() || sentences != null){
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            receiving = false;
            stopped = true;
            // The parser may be blocked in wait; this notify lets it see stopped and leave.
            synchronized (sentences){
                sentences.notify();
            }
            if(parserThread.isAlive()){
                try{
                    parserThread.join();
                }catch(InterruptedException e){
                }
            }
            try{
                thread.join();
            }catch(InterruptedException e){
            }
            sentences = null;
        }
    }

    
    
    public final void setCorrection(String s) throws NumberFormatException{
        // Digits after the last '.' become correctionDecimals. Example: "12.50" gives correction
        // 1250 and correctionDecimals 2.
        int dot = s.lastIndexOf('.');
        if(dot == -1){
            correction = Long.parseLong(s);
            correctionDecimals = 0;
        }
        else{
            correction = Long.parseLong(new StringBuffer(s).deleteCharAt(dot).toString());
            correctionDecimals = s.length() - 1 - dot;
        }
    }

    
    
    /**
     * Both references are nulled after closing, so a repeated call does nothing.
     */
    public final void closeOutput(){
        try{
            if(output != null){
                output.close();
                output = null;
            }
            if(outConnection != null){
                outConnection.close();
                outConnection = null;
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    
    
    /**
     * Writes the text's bytes in the platform default encoding. A write failure is shown on the
     * canvas, but output stays set.
     */
    public final void sendCommand(String command){
        if(output != null && command != null){
            try{
                output.write(command.getBytes());
            }catch(IOException e){
                canvas.showError(e.toString());
                e.printStackTrace();
            }
        }
    }

    
    
    /**
     * Deletes zeros at offset while a digit follows, so at least one digit remains and a zero
     * before '.' stays. Example: "007" gives "7"; "0.9" is unchanged. offset must index a
     * character of in.
     */
    private static StringBuffer trimLeadingZeros(StringBuffer in, int offset){
        while(in.charAt(offset) == '0' && offset < in.length() - 1 && Character.isDigit(in.charAt(offset + 1))){
            in.deleteCharAt(offset);
        }
        return in;
    }

    
    
    /**
     * Cuts, without rounding, to at most precision digits after '.'. Example: "12.345" with 1
     * gives "12.3"; "12.3" and "12" are returned as they are.
     */
    private static String truncateDecimals(String in, int precision){
        int i;
        if((i = in.indexOf('.')) >= 0){
            int j;
            if((j = i + (1 + precision)) < in.length()){
                return in.substring(0, j);
            }
        }
        return in;
    }

    
    
    /**
     * Builds milliseconds since local midnight for TimeZone.getOffset, which takes daylight saving
     * into account, then cuts the offset to whole hours toward zero. Example: +5:30 is 19800000 ms
     * and gives 5; -3:30 gives -3.
     */
    public static synchronized int localTimezoneHours(){
        Calendar c = Calendar.getInstance();
        int time = ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000 + c.get(Calendar.MILLISECOND);
        // era 1 = AD
        int offset = TimeZone.getDefault().getOffset(1, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK), time);
        return offset / 1000 / 60 / 60;
    }

    
    
    /**
     * If the class cannot be loaded or configure throws, for example on a null device or a
     * correction string that is not a number, a plain NmeaReader configured with correction "0" is
     * returned instead.
     */
    public static NmeaReader create(MainCanvas cv, String device, boolean kmh, int mode, String corr){
        NmeaReader res;
        try{
            // reader implementation is chosen by the connection URL scheme
            if(device.startsWith("btspp") || device.startsWith("comm")){
                res = (NmeaReader)Class.forName("unnamed.ConnectionReader").newInstance();
            }
            else if(device.startsWith("loc")){
                res = (NmeaReader)Class.forName("unnamed.GpsLocationReader").newInstance();
            }
            else{
                res = new NmeaReader();
            }
            res.configure(cv, device, kmh, mode, corr);
        }catch(Exception e){
            e.printStackTrace();
            res = new NmeaReader();
            // The idle fallback still needs its canvas and thread; "0" is no correction.
            res.configure(cv, device, kmh, mode, "0");
        }
        return res;
    }
}
