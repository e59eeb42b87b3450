/*
 * Saves and loads game data in two MIDP record stores, each holding a single record with ID 1. The
 * first store keeps an int array and the second a single int, each encoded with DataOutputStream.
 * openStore or openSecondStore must be called before the matching save/load methods; without it,
 * the store field is null, and the exception is caught and the call has no effect. Errors are
 * printed or ignored, never thrown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RmsStore {
	private String storeName = "Myrms";	//存储记录集名称
	private String secondStoreName = "Myrms2";
	private RecordStore store,secondStore;
	
	public void openStore(){
		try{
			store = RecordStore.openRecordStore(storeName,true);
		}catch(Exception e){
			System.out.println("rms打开失败");
		}
	}
	
	
	public void openSecondStore(){
		try{
			secondStore = RecordStore.openRecordStore(secondStoreName, true);
		}catch(Exception e){
			System.out.println("rms打开失败");
		}
	}
	
	public void closeStore(){
		try{
			store.closeRecordStore();
		}catch(Exception e){
			System.out.println("rms关闭失败");
		}
	}
	
	public void closeSecondStore(){
		try{
			secondStore.closeRecordStore();
		}catch(Exception e){
			System.out.println("rms关闭失败");
		}
	}
	
	/**
	 * Writes each int as 4 big-endian bytes, so a 46-element array becomes 184 bytes.
	 */
	public void saveArray(int[] score){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		byte[] b = null;
		
		try{
			for(int i = 0; i < score.length; i++)
			{
				dos.writeInt(score[i]);
			}
			
			b = baos.toByteArray();

			if(store.getNumRecords() == 0)  //创建记录集
			{
				// The first record added to a new store gets ID 1, which is why later saves
				// overwrite record 1 and loads read it.
				store.addRecord(b,0,b.length);
			}else{
				store.setRecord(1, b, 0, b.length);
			}
			dos.close();
			baos.close();
		}catch(Exception e){
			System.out.println();
		}
	}
	
	public int[] loadArray(){
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		int[] readScoreArray = null;
		
		try{		
			if(store.getNumRecords() == 0){
				return null;
			}else{
				byte[] b = null;
				try
				{
				b = store.getRecord(1);
				bais = new ByteArrayInputStream(b);
				dis = new DataInputStream(bais);
				// Reads exactly 46 ints; a record that holds fewer makes readInt throw, and the
				// method then returns null instead of a partial array.
				readScoreArray = new int[46];
				for(int i = 0; i < readScoreArray.length; i++)
				{
					readScoreArray[i] = dis.readInt(); 
				}
				dis.close();
				}catch(Exception e){
					readScoreArray = null;
				}
			}
		}catch(Exception e){
			System.out.println("读取rs资源出错");
		}
		
		return readScoreArray;
	}

	public int loadInt(){
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		int read = 0;
		
		try{
			// Returns 0 both for an empty store and after a failed read, so a saved 0 cannot be
			// told apart from no data.
			if(secondStore.getNumRecords() == 0){
				return 0;
			}else
			{
				byte[] b = null;
				try
				{
				b = secondStore.getRecord(1);
				bais = new ByteArrayInputStream(b);
				dis = new DataInputStream(bais);
				read = dis.readInt();
				dis.close();
				}catch(Exception e){}
			}
		}catch(Exception e){
			System.out.println("读取rs资源出错");
		}
		return read;
	}

	/**
	 * Uses the same single-record scheme as saveArray; a failure is silently ignored.
	 */
	public void saveInt(int score){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		byte[] b = null;
		
		try{
				dos.writeInt(score);
				
				b = baos.toByteArray();

				if(secondStore.getNumRecords() == 0)  //创建记录集
				{
					secondStore.addRecord(b,0,b.length);
				}else{
					secondStore.setRecord(1, b, 0, b.length);
				}
				System.out.println("save "+score);
				dos.close();
				baos.close();
		}catch(Exception e)
		{
			
		}
	}
}
