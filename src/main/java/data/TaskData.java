package data;

/** One item an operation works on. */
public interface TaskData {
}
