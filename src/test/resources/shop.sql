-- The in-memory database of the tests and the example: the repository and the table it describes.
DROP ALL OBJECTS;
RUNSCRIPT FROM 'classpath:biz/draterel/web/metadata/metadata.sql';
CREATE TABLE ORDERS (ORDER_ID INT PRIMARY KEY, ORDER_DATE DATE, NOTE VARCHAR(100));
INSERT INTO DBM_CATALOG VALUES (1, 'shop', 'SHOP'), (2, 'other', 'OTHER');
INSERT INTO DBM_SCHEMA VALUES (1, 1, 'PUBLIC'), (2, 2, 'PUBLIC');
-- The table of processor other has no name, which the JDBC metadata refuses.
INSERT INTO DBM_TABLE VALUES (1, 1, 'ORDERS'), (2, 2, NULL);
INSERT INTO DBM_COLUMN VALUES (1, 1, 'ORDER_ID', 'orderNo', NULL), (2, 1, 'ORDER_DATE', NULL, NULL),
    (3, 1, 'NOTE', ' ', 'Remark'), (4, 2, 'ORDER_ID', NULL, NULL);
INSERT INTO DBM_TEMPLATE VALUES
    (1, '<input name="$column.javaName" size="$!presentationParameters.get(''size'')"$presentationParametersHelper.getIf(''required'', ''yes'', '' required'')>'),
    (2, '#if(');
