/*
 * Helpers for a strict range test and for reading name=number integer settings from a text file.
 */
package common;

import error.ExceptionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class Util {

    /**
     * True only if c lies strictly between a and b, in either order: isBetween(5, 2, 3) is true,
     * while c equal to either end, or a equal to b, gives false.
     */
    public static boolean isBetween(int a, int b, int c) {
        if (b > a)
            return (c > a && c < b);
        else
            return (c > b && c < a);
    }
    public static Map<String, Integer> parseConfigFile(String filepath, Logger logger) throws FileNotFoundException {
        Map<String, Integer> systemConfigs = new HashMap<String, Integer>();
        File file = new File(filepath);
        try(BufferedReader br = new BufferedReader(new FileReader(file))) {
            // Each line must look like "floors=5", which stores floors -> 5; a line without '=' or
            // with a non-numeric value throws, and a repeated name keeps its last value.
            for(String line; (line = br.readLine()) != null; ) {
                String config = line.split("\\=")[0];
                Integer value = Integer.parseInt(line.split("\\=")[1]);
                systemConfigs.put(config, value);
            }
        } catch (IOException e) {
            // A missing file also ends up here, because opening the FileReader in the try header
            // throws FileNotFoundException, which is an IOException.
            ExceptionUtil.handleCriticalException(
                    e,
                    "A critical error has occured while reading the system config file",
                    logger);
        }

        return systemConfigs;
    }
}
