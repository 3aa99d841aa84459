/*
 * Converts each AAR path given as an argument with one Jetifier processor built from the default
 * config. Each result is written to a sibling ".jetified" file and then moved over the input.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/** Rewrites support-library AARs to AndroidX in place with Jetifier (its default mapping): Jetify a.aar [b.aar ...] */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, true, false, null);
        for (String name : args) {
            File aar = new File(name), out = new File(name + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
            // The move runs only after transform2 returns, so an exception leaves the input AAR as
            // it was. REPLACE_EXISTING is needed because the input file still exists at that
            // point.
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
