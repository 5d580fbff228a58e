package floor.input;

import common.Direction;
import common.ErrorType;
import common.LoggerUtil;

import error.ExceptionUtil;
import error.InputFormatException;
import error.UnknownAddressException;

import floor.FloorSubsystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Parses the floor inputs from the input file given.
 */
public class InputParser {
    private static final Logger logger = LoggerUtil.getLoggerForClass(InputParser.class);
    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final String INPUT_FILE_LOCATION = "data/floorEvents";
    /**
     * Fields in order: time, input floor, direction, car button, error code, error floor.
     */
    private static final int INPUT_SEGMENT_COUNT = 6;

    /**
     * Set before any event thread starts. Those threads read it later, so calling setupInputs
     * again redirects events that are still pending.
     */
    private static FloorSubsystem floorSubsystem;

    /**
     * Utility class. Default constructor.
     */
    private InputParser() {
        throw new UnsupportedOperationException("Utility class");
    }
    
    /**
     * Begin parsing the input file to setup the inputs.
     * 
     * @param floorSubsystem the floor subsystem
     * @throws IOException if we could not read the file or if we couldn't 
     *     		connect to the scheduler
     * @throws InputFormatException if an input line has an invalid format
     */
    public static void setupInputs(FloorSubsystem floorSubsystem) throws IOException, InputFormatException {
        InputParser.floorSubsystem = floorSubsystem;

        // Every line is parsed before any thread is scheduled. One bad line aborts the whole file
        // and sends nothing.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(INPUT_FILE_LOCATION)))) {
            parseInputEvents(br)
                .forEach(InputParser::setupInputEvent);
        }
    }

    /**
     * Parse the input events using the buffered reader.
     * 
     * @param br the buffered reader of the input file
     * @return the list of input events
     * @throws IOException if we could not read the file
     */
    private static List<InputEvent> parseInputEvents(BufferedReader br) throws IOException, InputFormatException {
        String st;
        List<InputEvent> inputEvents = new ArrayList<>();
        while ((st = br.readLine()) != null) {
            // split drops trailing empty fields, so "1,2,UP,4,0," gives five parts and is
            // rejected. A blank line gives one part and is also rejected.
            String[] inputParts = st.split(",");
            if (inputParts.length != INPUT_SEGMENT_COUNT) {
                throw new InputFormatException("Invalid input string format " + Arrays.toString(inputParts));
            }
            logger.config("Will be simulating input event: " + Arrays.toString(inputParts));
            inputEvents.add(constructInputEvent(inputParts));
        }

        return inputEvents;
    }

    /**
     * Constuct the InputEvent object from the string array.
     * 
     * @param inputParts the array of string parts
     * @return the input event which was constructed
     */
    private static InputEvent constructInputEvent(String[] inputParts) {
        // Values are not trimmed. A non-numeric field or a padded field throws an unchecked
        // NumberFormatException, not InputFormatException.
        return new InputEvent(
                Long.valueOf(inputParts[0]),
                Integer.valueOf(inputParts[1]),
                Direction.getDirection(inputParts[2]),
                Integer.valueOf(inputParts[3]),
                ErrorType.getErrorForValue(Integer.valueOf(inputParts[4])),
                Integer.valueOf(inputParts[5]));
    }

    /**
     * Simulate the InputEvent by waiting the time delay and sending it.
     * 
     * @param event the input event to send when required
     */
    private static void setupInputEvent(InputEvent event) {
        // All threads start together, so each delay is measured from startup, not from the
        // previous event. Events with equal times may be sent in either order.
        new Thread(() -> {
            try {
                Thread.sleep(event.getInputTimeMs());
            } catch (InterruptedException e) {
                ExceptionUtil.handleRecoverableException(e, "Thread was interrupted while waiting to simulate event", logger);
                // After an interrupt the event is still sent, only earlier. The flag is restored
                // for the thread.
                Thread.currentThread().interrupt();
            }
            try {
                floorSubsystem.handleInputEvent(event);
            } catch (IOException | UnknownAddressException e) {
                // A send failure affects only this event. Other threads keep running.
                ExceptionUtil.handleCriticalException(e, "Could not send message to scheduler subsystem", logger);
            }
        }).start();
    }

}
