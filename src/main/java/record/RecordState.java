package record;

import visualizer.VisualizerManager;

/** Told whether RECORD_AUDIO is granted; a grant lets the visualizer start its capture. */
public class RecordState {

    public static void setGranted(boolean granted) {
        VisualizerManager.update();
    }
}
