/*
 * Exception raised when the server startup fails. Two constructors also store an ErrorCode through
 * the inherited setErrorCode once the super constructor has run. The others only pass the message,
 * cause or stack-trace flags on to OmadaException.
 */
package com.jaltatia.omada.start.error;

import com.jaltatia.omada.common.exception.OmadaException;
import com.jaltatia.omada.common.exception.ErrorCode;

public class StartException extends OmadaException
{
    private static final long serialVersionUID = 6217912259686241147L;

    public StartException()
    {
        
    }
    
    public StartException(ErrorCode code, String message, Throwable cause)
    {
        super(message, cause);
        setErrorCode(code);
    }

    public StartException(ErrorCode code, String message)
    {
        super(message);
        setErrorCode(code);
    }
    
    public StartException(String message)
    {
        super(message);
    }
    
    public StartException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public StartException(Throwable cause)
    {
        super(cause);
    }
    
    public StartException(String message, Throwable cause, boolean enableSuppress, boolean writableStackTrace)
    {
        super(message, cause, enableSuppress, writableStackTrace);
    }
}
