package com.jaltatia.omada.service.start;

/**
 * Service for data initialization on first startup.
 *
 */
public interface DataInitService {

    /**
     * Initialization.
     * 
     * @return 0 when no error, -1 if error occurs
     */
    int initialize();


    /**
     * Startup task: on a fresh database (isNotInitialized), runs initialize(). A failure is logged
     * and the start goes on.
     */
    void initializeOnFirstRun();
    
    
    /**
     * Start the device and client monitor services.
     * 
     */
    void startServices();
    
    
    /**
     * If initialize() was called before and succeeded, this func will return false,
     * else this func will return true.
     * 
     * @return true or false
     */
    boolean isNotInitialized();

}
