package playback.control;

/**
 * Tempo values as the tempo controls show them: 0..1, where 0.5 is normal. A speed or pitch of
 * 0.5 maps to 0, 1 to 0.5 and 2 to 1.
 */
public final class PlayParamHelper {

    /** Speed and pitch as 0..1 values; type 1 says the speed changed, 2 the pitch. */
    public static final class Event {
        private final float speed;
        private final float pitch;
        private final int type;

        public Event(float speed, float pitch, int type) {
            this.speed = speed;
            this.pitch = pitch;
            this.type = type;
        }

        public float getSpeed() {
            return speed;
        }

        public float getPitch() {
            return pitch;
        }

        public int getType() {
            return type;
        }
    }

    private PlayParamHelper() {
    }

    public static float toSpeedValue(float speed) {
        return speed <= 1f ? speed - 0.5f : 0.5f + (speed - 1f) / 2f;
    }

    public static float toPitchValue(float pitch) {
        return toSpeedValue(pitch);
    }

    /** The inverse of toSpeedValue and toPitchValue. */
    public static float fromValue(float value) {
        return value <= 0.5f ? value + 0.5f : 1f + (value - 0.5f) * 2f;
    }

    public static Event getParams() {
        AudioController controller = AudioController.getInstance();
        return new Event(toSpeedValue(controller.getSpeed()), toPitchValue(controller.getPitch()), 0);
    }
}
