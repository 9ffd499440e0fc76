package audio;

/** A decoded audio file as the waveform sees it: frames with a gain each. */
public interface AudioFile {

    int getNumFrames();

    int[] getFrameGains();

    int getSamplesPerFrame();

    int getSampleRate();

    String getPath();

    String getFileType();
}
