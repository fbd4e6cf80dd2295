package cn.draritro.apm.jarvis.hourglass;

/**
 * Events of an Hourglass: started, stopped, and one pointOfTime per elapsed interval.
 */
public interface IHourglassCallback {

    void onStart();

    void onStop();

    void pointOfTime();
}
