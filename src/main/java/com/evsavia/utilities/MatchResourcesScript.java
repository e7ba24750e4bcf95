/*
 * Reports which images named in an input folder could be copied from a clone resource tree into an
 * output tree, for the hdpi, mdpi and xhdpi drawable folders. Folder pairs for each density are
 * gathered first, then the input names, and each pair is checked against each name. It only logs:
 * no file is copied, created or deleted.
 */
package com.evsavia.utilities;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.BasicConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standalone script that, for each of the h/m/xhdpi drawable folders, logs which images
 * from the hard-coded input folder exist in the clone resource folder but are still
 * missing from the output resource folder.
 */
public class MatchResourcesScript
{
    private static final Logger logger;

    static {
        // Sets up log4j's basic console configuration before the logger is fetched, so the debug
        // output has an appender when slf4j is bound to log4j.
        BasicConfigurator.configure();
        logger = LoggerFactory.getLogger(MatchResourcesScript.class);
    }

    public static void main(String ... args)
    {
        logger.debug("main start");
        File inputFolder = new File("C:\\Users\\devuser\\Documents\\GitHub\\sampleorg\\common\\android\\Routing\\res\\drawable-mdpi");

        // destination resource folder
        File outputResBase = new File("C:\\Users\\devuser\\Documents\\GitHub\\sampleorg\\clientone\\android\\siteone\\res");

        // resource folder to take the images from
        File cloneOutputResBase = new File("C:\\Users\\devuser\\Documents\\GitHub\\sampleorg\\clienttwo\\android\\clienttwo\\res");


        // Maps each clone density folder to the output folder of the same density. A density is
        // left out when either side lacks that folder, and HashMap leaves the order in which
        // densities are reported unspecified.
        Map<File, File> cloneables = new HashMap<>();

        // HDPI
        {
            File cloneOutputHDPI = new File(cloneOutputResBase.getAbsolutePath() + "/drawable-hdpi");
            File outputHDPI = new File(outputResBase.getAbsolutePath() + "/drawable-hdpi");
            logger.debug("output " + outputHDPI.getAbsolutePath());
            if (cloneOutputHDPI.exists() && outputHDPI.exists()) {
                cloneables.put(cloneOutputHDPI, outputHDPI);
            }
        }


        // MDPI
        {
            File cloneOutputMDPI = new File(cloneOutputResBase.getAbsolutePath() + "/drawable-mdpi");
            File outputMDPI = new File(outputResBase.getAbsolutePath() + "/drawable-mdpi");
            if (cloneOutputMDPI.exists() && outputMDPI.exists()) {
                cloneables.put(cloneOutputMDPI, outputMDPI);
            }
        }

        // XHDPI
        {
            File outputXHDPI = new File(outputResBase.getAbsolutePath() + "/drawable-xhdpi");
            File cloneOutputXHDPI = new File(cloneOutputResBase.getAbsolutePath() + "/drawable-xhdpi");
            if (cloneOutputXHDPI.exists() && outputXHDPI.exists()) {
                cloneables.put(cloneOutputXHDPI, outputXHDPI);
            }
        }

        // This is checked only after the pairs are built; a missing input folder ends the run with
        // an exception before anything is reported.
        if (!inputFolder.exists()) {
            logger.debug("input doesn't exist");
            throw new RuntimeException("input doesn't exist");
        }

        // The list to clone, which the cloneables will perform per m/h/xhdpi
        Set<String> nameToClone = new HashSet<>();
        {
            // Only names are kept, including the names of any subfolders, so each one is looked up
            // by name in every density pair.
            for (File file : inputFolder.listFiles()) {
                nameToClone.add(file.getName());
            }
        }

        // Report which files could be cloned into the destination folders
        logger.debug("cloneables " + cloneables.size());
        for (Map.Entry<File, File>  cloneable : cloneables.entrySet()) {
            for (String fileName : nameToClone) {
                File cloneRoot =  cloneable.getKey();
                File outputRoot =  cloneable.getValue();
                File cloneSource = new File(cloneRoot.getAbsolutePath() + "/" + fileName);
                File destinationSource = new File(outputRoot.getAbsolutePath() + "/" + fileName);

                // Skips a name when the output already has it or the clone lacks it; for example,
                // if icon.png exists in the output drawable-hdpi, it is logged here and never
                // reported as cloneable.
                if (destinationSource.exists() || !cloneSource.exists()) {
                    logger.debug("clonesource " + cloneSource.getAbsolutePath());
                    logger.debug("destination " + destinationSource.getAbsolutePath());
                    logger.debug("destination exists " + destinationSource.exists());
                    logger.debug("cloneSource doesn't exists " + !cloneSource.exists());
                } else {
                    // Only logs that the file would be cloned; nothing is copied.
                    logger.debug("cloning " + destinationSource.getAbsolutePath());
                    logger.debug("source " + cloneSource.getAbsolutePath());
                }
            }
        }
    }
}
