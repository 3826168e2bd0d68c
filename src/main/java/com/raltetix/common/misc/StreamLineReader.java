package com.raltetix.common.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import unnamed.Logger2;

/**
 * 프로세스의 STDOUT이나 STDERR의 내용을 별도의 쓰레드에서 비동기적으로 한줄씩 읽어들이도록 구현한
 * 클래스.
 *
 * 새로운 쓰레드는 이 클래스가 Stream을 한줄씩 읽어들일때 마다 연결된 ArrayList 객체에
 * String형태로 로그를 저장한다.
 */
public final class StreamLineReader extends Thread
{
	/** 스트림의 각줄을 읽어들일 버퍼 리더 */
	private BufferedReader	reader		= null;
	/** 쓰레드가 읽은 각 라인들을 담아둘 ArrayList 객체 */
	private ArrayList		lines		= null;
	/** 쓰레드 구동 상태를 저장하는 변수 */
	private boolean			running		= false;
	/** 종료 태그를 읽었거나 스트림이 끝났을 때 notify 할 lock 객체 */
	private Object	lock	= null;

	/**
	 * 생성자. 호출자가 새로 생성한 InputStream 객체를 전달해야 한다.
	 *
	 * @param lock 종료 태그 또는 스트림 끝에서 notify 할 lock 객체.
	 * @param stream 해당 쓰레드가 읽어들일 InputStream 객체의 reference.
	 * @param lines 각줄별로 읽은 데이터를 저장할 ArrayList 객체의 reference.
	 */
	public StreamLineReader(Object lock, InputStream stream, ArrayList lines)
	{
		super("StreamReader");
		reader = new BufferedReader(new InputStreamReader(stream));
		this.lines = lines;
		this.lock  = lock;
	}

	/**
	 * 스트림 리소스를 해제한다.
	 */
	public final void destroy()
	{
		if( reader != null ) {
			try {
				reader.close();
				reader = null;
			} catch( IOException e ) {
				Logger2.warnException( e );
			}
		}
	}

	/**
	 * Stream 읽기가 끝났는지 여부를 반환한다.
	 *
	 * @return 현재 쓰레드가 구동된 상태라면 true를, 아니면 false를 반환한다.
	 */
	public final boolean isRunning()
	{
		return running;
	}

	/**
	 * 실제 스트림을 읽어들이는 쓰레드를 구현하는 메서드.
	 */
	public final void run()
	{
		String	readLine = null;
		try {
			running = true;
			
			while( (readLine=reader.readLine()) != null ) {
				// A line equal to the end-command tag wakes one thread waiting on lock and is
				// never stored. Reading continues after it, so one reader can signal several
				// command ends.
				if(readLine.equals("raltetix_mvagent_end_command_tag")) {
					synchronized(lock) {
						lock.notify();
					}
					continue;
				}
				
				// Empty lines are dropped, so lines only ever receives non-empty strings.
				if(!readLine.equals("")) {
					lines.add(readLine);
				}
			}
			
			// Reached only at end of stream. An exception skips both this reset and the final
			// notify, leaving running true.
			running = false;
			synchronized(lock) {
				lock.notify();
			}
		} catch( IOException e ) {
			Logger2.warnException( e );
		} catch( Exception e ) {
			Logger2.warnException( e );
		}
	}
}
