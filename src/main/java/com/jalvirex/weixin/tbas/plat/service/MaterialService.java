/*
 * Maintains materials and their image-text items, material managers and material-account links,
 * and runs paged lookups of accounts and materials in the weixin database. Multi-row writes,
 * namely adding, updating and deleting materials and adding and deleting managers, each run in one
 * Session transaction. Any error rolls that transaction back and is rethrown wrapped in a new
 * Exception. Single statements go through the shared jdbcTemplate or through getJDBC(). Image
 * items are linked by material_id and are written only for materials whose material_fun_type is
 * "0".
 */
package com.jalvirex.weixin.tbas.plat.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.jdbc.JdbcTemplate;
import com.jalvirex.base.jdbc.session.Session;
import com.jalvirex.base.jdbc.session.SessionFactory;
import com.jalvirex.base.service.BaseService;
import com.jalvirex.base.service.SequenceGenerator;
import com.jalvirex.base.util.DateHelper;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.base.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MaterialService extends BaseService {
	private JdbcTemplate jdbcTemplate = new JdbcTemplate(Constants.WEIXIN_DB);
	private Logger logger = Logger.getLogger(MaterialService.class);
	
	/**
	 * Returns the inherited template for the same weixin database as the jdbcTemplate field.
	 */
	public JdbcTemplate getJDBC() {
		return getJdbcTemplate(Constants.WEIXIN_DB);
	}
	
	/**
	 * 增加素材信息
	 * @param materialDataRow
	 * @param imageList
	 * @throws Exception 
	 */
	public void  addMaterial(DataRow materialDataRow,List<DataRow> imageList) throws Exception{
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			// The new id is set on the material row and also copied into each image row's
			// material_id, so it must exist before any image insert.
			String id = SequenceGenerator.getInstance().getNextSequence("T_WEIXIN_MATERIAL");
			materialDataRow.set("id", id);
			session.insert("T_WEIXIN_MATERIAL", materialDataRow);
			// Only type "0" materials store image rows; for other types imageList is ignored.
			if("0".equalsIgnoreCase(materialDataRow.getString("material_fun_type"))){
				if(imageList!=null&&imageList.size()>0){
					Iterator<DataRow> iter = imageList.iterator();
					while(iter.hasNext()){
						DataRow data = iter.next();
						// Each caller-supplied image DataRow is modified in place with
						// material_id, a new id and create_date.
						data.set("material_id", id);
						data.set("id", getSeqValue("T_WEIXIN_MATERIAL_IMG_MSG"));
						data.set("create_date", DateHelper.formatDate(new Date()));
						session.insert("T_WEIXIN_MATERIAL_IMG_MSG", data);
					}
				}	
			}
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}finally{
			if(session != null){
				session.close();
				session = null;
			}
		}
		
		
	}
	
	/**
	 * 更新素材信息
	 * @param materialDataRow
	 * @param imageList
	 * @throws Exception 
	 */
	public void  updMaterial(DataRow materialDataRow,List<DataRow> imageList) throws Exception{
		// Synchronises the image rows with imageList. Items that carry an id are updated, items
		// without one are inserted, and stored ids missing from the list are deleted. For example,
		// stored ids [1,2,3] with incoming items [id 2, no id] update 2, insert one new row, and
		// delete 1 and 3.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			String id = materialDataRow.getString("id");
			session.update("T_WEIXIN_MATERIAL",materialDataRow, "id",materialDataRow.getString("id"));
			// When imageList is null or empty, or the type is not "0", only the material row is
			// updated and the existing image rows stay as they are.
			if("0".equalsIgnoreCase(materialDataRow.getString("material_fun_type"))&&imageList!=null&&imageList.size()>0){
				//先查询 原有记录
				String[]exists = session.queryStringArray("SELECT ID FROM T_WEIXIN_MATERIAL_IMG_MSG WHERE MATERIAL_ID=? ", new Object[]{id});
				List<String> temp = new ArrayList<String>();
				List<String> existList = new ArrayList<String>();
				if(exists!=null&&exists.length>=0){
					temp = Arrays.asList(exists);
					// The ids are copied into an ArrayList because the fixed-size list from
					// Arrays.asList would reject the remove calls below.
					existList.addAll(temp);
				}
				Iterator<DataRow> iter = imageList.iterator();
				while(iter.hasNext()){
					DataRow data = iter.next();
					String mid = data.getString("id");
					// 内容ID存在 则更新
					if(StringHelper.isNotEmpty(mid)){
						//相同ID不删除
						if(existList!=null)
							existList.remove(mid);
						session.update("T_WEIXIN_MATERIAL_IMG_MSG",data,"id",data.getString("id"));
					}else{
						data.set("material_id", id);
						data.set("id", getSeqValue("T_WEIXIN_MATERIAL_IMG_MSG"));
						data.set("create_date", DateHelper.formatDate(new Date()));
						session.insert("T_WEIXIN_MATERIAL_IMG_MSG", data);
					}
				}	
				//删除老ID
				if(existList!=null&&existList.size()>0){
					int n = existList.size();
					for(int i=0;i<n ;i++){
						session.update("DELETE FROM T_WEIXIN_MATERIAL_IMG_MSG WHERE ID=? ", new Object[]{existList.get(i)});
					}	
				}
			}
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		}finally{
			if(session != null){
				session.close();
				session = null;
			}
		}
	}
	
	
	public DataRow getMaterialById(String id){
		String sql  = "SELECT * FROM T_WEIXIN_MATERIAL WHERE ID = ?";
		return getJDBC().queryMap(sql, new Object[]{id});	
	}
	
	
	/**
	 * 删除素材信息
	 * @param ids
	 * @throws Exception 
	 */
	public void delMaterial(String[] ids) throws Exception{
		// All ids are processed in one transaction, so a failure on any id rolls back the deletes
		// for every id. Each material is removed together with its image rows and its manager
		// rows.
		Session session = SessionFactory.getSession(Constants.WEIXIN_DB);
		try {
			session.beginTrans();
			for(String id:ids){
				session.delete("T_WEIXIN_MATERIAL", "id", id);
				session.update("DELETE FROM T_WEIXIN_MATERIAL_IMG_MSG WHERE MATERIAL_ID=?", new Object[]{id});
				session.update("DELETE FROM T_WEIXIN_MATERIAL_MANAGE WHERE MATERIAL_ID=?",new Object[]{id});
			}
			session.commitTrans();
		} catch (Exception e) {
			session.rollbackTrans();
			logger.error("",e);
			throw new Exception(e);
		}finally{
			if(session!=null){
				session.close();
				session=null;
			}
		}
	}
	
	public void addMaterialRelatedAccount(DataRow data){
		// Inserts the row exactly as given; no id or date is added here.
		jdbcTemplate.insert("T_WEIXIN_MATERIAL_ACCOUNT", data);
	}
	
	public void deleteMaterialRelatedAccount(String publicAccountId,String materialId){
		// This uses the aliased "DELETE T FROM" form of the statement.
		String sql="DELETE T FROM T_WEIXIN_MATERIAL_ACCOUNT T WHERE T.PUBLIC_ACCOUNT_ID=? AND T.MATERIAL_ID=?";
		jdbcTemplate.update(sql, new Object[]{publicAccountId,materialId});
	}
	
	
	/**
	 * With a non-empty name the filter is a substring LIKE, so "abc" binds "%abc%". With an empty
	 * name every account is returned, ordered by public_account.
	 */
	public DBPage queryPublishAccount(int curPage,int numPerPage,String accountName){
		String sql="SELECT * FROM T_WEIXIN_PUBLIC_ACCOUNT T WHERE 1=1";
		ArrayList argList=new ArrayList();
		if(StringHelper.isNotEmpty(accountName)){
			sql+=" and t.account_name like ?";
			argList.add("%"+accountName+"%");
		}
		sql+=" order by public_account";
		return jdbcTemplate.queryPage(sql, argList.toArray(), curPage, numPerPage);
	}
	
	public DBPage queryPublishAccountByUser(int curPage,int numPerPage,String accountName,String userId){
		// userId is always the first bound parameter, and the optional name pattern follows it.
		String sql="SELECT T.* FROM T_WEIXIN_PUBLIC_ACCOUNT T,T_WEIXIN_ACCOUNT_MANAGER B  WHERE 1=1 AND T.WEIXIN_PK = B.WEIXIN_PK AND B.USER_ID = ? ";
		ArrayList argList=new ArrayList();
		argList.add(userId);
		if(StringHelper.isNotEmpty(accountName)){
			sql+=" and t.account_name like ?";
			argList.add("%"+accountName+"%");
		}
		sql+=" order by t.public_account";
		return jdbcTemplate.queryPage(sql, argList.toArray(), curPage, numPerPage);
	}
	
	public List findMaterialRelatedAccount(String templateId){
		// This reads T_WEIXIN_TEMPLATE_ACCOUNT keyed by TEMPLATE_ID, not the material-account
		// table that the insert and delete above use.
		String sql="SELECT * FROM T_WEIXIN_TEMPLATE_ACCOUNT T WHERE T.TEMPLATE_ID=?";
		return jdbcTemplate.query(sql, new Object[]{templateId});
	}
	
	/**
	 * getMaterialList:(查询素材列表).
	*/ 
	public List getMaterialList(){
		return jdbcTemplate.query("SELECT T.ID,T.MATERIAL_NAME  FROM T_WEIXIN_MATERIAL T ORDER BY T.CREATE_TIME DESC");
	}
	
	/**
	 * getMaterialListByUser:(查询素材列表).
	*/ 
	public List getMaterialListByUser(String userId){
		// Combines every right_type 0 material with the right_type 1 materials of accounts this
		// user manages, newest first. Because UNION ALL is used, duplicate manager rows for the
		// same account repeat a material.
		String sql="select * from (select t.id,t.material_name,t.create_time,t.right_type from t_weixin_material t where t.right_type=0 union all select a.id,a.material_name,a.create_time,a.right_type from t_weixin_material a,t_weixin_account_manager b where a.right_type=1  and a.weixin_pk=b.weixin_pk and b.user_id=?) t order by create_time desc";
			return jdbcTemplate.query(sql, new Object[]{userId});
	}
	
	/**
	 * queryMaterialManager:(查询素材已经存在管理员).
	*/ 
	public DBPage  queryMaterialManager(int curPage, int numPerPage, String materialId){
		// The join with t_user adds uid2 and name to each manager row, and rows are paged newest
		// first.
		String sql="select a.*,b.uid2,b.name from t_weixin_material_manage a,t_user b where a.user_id=b.user_id and a.material_id=? order by a.create_date desc";
		return jdbcTemplate.queryPage(sql, new Object[]{materialId},curPage, numPerPage);
	}
	
	public void addMaterialManager(DataRow data){
		jdbcTemplate.insert("t_weixin_material_manage", data);
	}
	
	/**
	 * addMaterialManager:(新增素材管理员).
	*/ 
	public void addMaterialManager(String materialId, String[] userIds) throws Exception{
		Session session = null;
		// One DataRow is reused for every insert; only user_id changes between iterations, and no
		// id field is set.
		DataRow data=new DataRow();
		try{
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			data.set("material_id", materialId);
			data.set("create_date", DateHelper.formatDate(new Date()));
			for (String userId : userIds) {
				data.set("user_id", userId);
				session.insert("T_WEIXIN_MATERIAL_MANAGE", data);
			}
			session.commitTrans();
		}catch(Exception e){
			if (session != null) session.rollbackTrans();
			logger.error("",e);
			throw new Exception(e);
		}finally{
			if(session!=null){
				session.close();
				session = null;
			}
		}
	}
	
	/**
	 * deleteMaterailManager:(删除素材管理员).
	*/ 
	public void deleteMaterailManager( String materialId,String[] userIds) throws Exception {
		Session session = null;
		List<String> valList = null;
		try {
			session = SessionFactory.getSession(Constants.WEIXIN_DB);
			session.beginTrans();
			valList = new ArrayList<String>();
			// For userIds [a,b] this builds "... material_id=? and user_id in ( ?, ?)" and binds
			// [materialId, a, b].
			StringBuffer sqlBuffer = new StringBuffer("delete from T_WEIXIN_MATERIAL_MANAGE where 1=1 ");
			sqlBuffer.append(" and  material_id=?");
			valList.add(materialId);
			sqlBuffer.append(" and user_id in (");
			for(int i=0;i<userIds.length;i++){
				if(i==userIds.length-1){
					sqlBuffer.append(" ?)");
				}else{
					sqlBuffer.append(" ?,");
				}
				valList.add(userIds[i]);
			}
			session.update(sqlBuffer.toString(), valList.toArray());
			session.commitTrans();
		} catch (Exception e) {
			if (session != null) session.rollbackTrans();
			logger.error("", e);
			throw new Exception(e);
		} finally {
			if (session != null) {
				session.close();
				session = null;
			}
			valList = null;
		}
	}
	
	public List findMaterialManager(String materialId){
		String sql="select * from t_weixin_material_manage t where t.material_id=?";
		return jdbcTemplate.query(sql, new Object[]{materialId});
	}
	/**
	 * 根据用户ID 查询素材信息
	 * @param curPage
	 * @param nameQry
	 * @param userId
	 */
	public DBPage queryPageByUser(int curPage,String nameQry,String userId)
	{
		List argList=new ArrayList();
		StringBuffer strBuf=new StringBuffer("SELECT A.* FROM T_WEIXIN_MATERIAL A,T_WEIXIN_MATERIAL_MANAGE B WHERE A.ID=B.MATERIAL_ID AND B.USER_ID=?");
		strBuf.append(" and a.right_type = 0");
		argList.add(userId);
		if(StringHelper.isNotEmpty(nameQry)){
			strBuf.append( " and a.MATERIAL_NAME like ?");
			argList.add("%"+nameQry+"%");
		}
		strBuf.append(" order by a.create_time desc");
		// Page size is fixed at 20. Only right_type 0 materials for which the user has a manager
		// row are returned.
		return getJDBC().queryPage(strBuf.toString(), argList.toArray(), curPage, 20);
	}
	
	public List findMaterialImgMsg(String id){
		// Image items come back in ORDERLINE order.
		String sql="SELECT * FROM T_WEIXIN_MATERIAL_IMG_MSG T WHERE T.MATERIAL_ID=? ORDER BY T.ORDERLINE";
		return jdbcTemplate.query(sql, new Object[]{id});
	}
}
